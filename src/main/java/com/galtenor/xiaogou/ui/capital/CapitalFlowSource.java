/*
 * Routes one upstream through a wrapper collector that also receives a context object whose type
 * depends on kind. Kind 0 expects a CapitalDetailViewModel, kind 1 a String, and any other kind a
 * StatisticsViewModel. The source is held as a plain Flow and cast separately in each branch, so
 * the source, the owner and the kind must be chosen together. Any mismatch throws
 * ClassCastException when collect runs.
 */
package com.galtenor.xiaogou.ui.capital;

import com.galtenor.xiaogou.ui.statistics.CategoryFilterCollector;
import com.galtenor.xiaogou.ui.statistics.StatisticsViewModel;
import com.galtenor.xiaogou.ui.statistics.LabelMappingCollector;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

// Collects the source through a collector wrapper chosen by kind, passing the owner to the wrapper.
public final class CapitalFlowSource implements Flow {

    public final Flow source;
    /**
     * Typed as Object because its meaning changes with kind; a null owner reaches the wrapper
     * without any check.
     */
    public final Object owner;
    public final int kind;

    public CapitalFlowSource(Flow sourceFlow, Object ownerInstance, int forCode) {
        this.kind = forCode;
        this.source = sourceFlow;
        this.owner = ownerInstance;
    }

    @Override
    public final Object collect(FlowCollector collector, Continuation continuation) {
        switch (kind) {
            case 0: {
                BalanceHistoryCollector wrapper = new BalanceHistoryCollector(collector, (CapitalDetailViewModel) owner);
                // The suspension marker is passed back so the caller suspends; any other result is
                // replaced by Unit.
                Object result = ((Flow) source).collect(wrapper, continuation);
                return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
            }
            case 1: {
                CategoryFilterCollector wrapper = new CategoryFilterCollector(collector, (String) owner);
                Object result = ((com.galtenor.xiaogou.data.collab.IndexedFlow) source).collect(wrapper, continuation);
                return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
            }
            default: {
                LabelMappingCollector wrapper = new LabelMappingCollector(collector, (StatisticsViewModel) owner);
                Object result = ((Flow) source).collect(wrapper, continuation);
                return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
            }
        }
    }
}
