/*
 * Adapts one of several upstream sources into a Flow whose collect passes each value through a
 * wrapper collector chosen by kind before it reaches the downstream collector. The kind picks both
 * the wrapper and the concrete type the source is cast to, so a source must be paired with the
 * kind it was built for. A mismatch throws ClassCastException when collect runs, not at
 * construction. Every branch keeps the suspending convention: the suspension marker is returned
 * unchanged so the caller suspends, and any other result is replaced by Unit.
 */
package com.galtenor.xiaogou.ui.budget;

import com.galtenor.xiaogou.ui.bills.RoutedFlowMapper;
import com.galtenor.xiaogou.ui.home.DoubleFormatCollector;
import com.galtenor.xiaogou.ui.home.CollaborativeModeFlowCollector;
import com.galtenor.xiaogou.ui.statistics.DateRangeFormatter;
import com.galtenor.xiaogou.ui.statistics.YearLabelCollector;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.m0_2;

// Collects the source through a collector wrapper chosen by kind; kind 5 emits the payload itself.
public final class BudgetSourceFlow implements Flow {

    /**
     * Selects the branch in collect; any value outside 0 to 5 falls to the default branch, which
     * treats the source as a plain Flow.
     */
    public final int kind;
    /**
     * For kind 5 this is the single value that is emitted, not a flow that is collected.
     */
    public final Object source;

    public BudgetSourceFlow(int forCode, Object payload) {
        this.kind = forCode;
        this.source = payload;
    }

    @Override
    public final Object collect(FlowCollector collector, Continuation continuation) {
        switch (kind) {
            case 0: {
                SortedNonZeroFilter wrapped = new SortedNonZeroFilter(collector);
                Object result = ((Flow) source).collect(wrapped, continuation);
                return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
            }
            case 1: {
                DoubleFormatCollector wrapped = new DoubleFormatCollector(collector);
                Object result = ((RoutedFlowMapper) source).collect(wrapped, continuation);
                return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
            }
            case 2: {
                CollaborativeModeFlowCollector wrapped = new CollaborativeModeFlowCollector(collector);
                Object result = ((Flow) source).collect(wrapped, continuation);
                return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
            }
            case 3: {
                YearLabelCollector wrapped = new YearLabelCollector(collector);
                Object result = ((StatisticsFlowSource) source).collect(wrapped, continuation);
                return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
            }
            case 4: {
                DateRangeFormatter wrapped = new DateRangeFormatter(collector);
                Object result = ((Flow) source).collect(wrapped, continuation);
                return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
            }
            case 5: {
                // No upstream is collected here, so the collector receives exactly one emission,
                // the stored source.
                Object result = collector.emit(source, continuation);
                return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
            }
            default: {
                m0_2 wrapped = new m0_2(collector);
                Object result = ((Flow) source).collect(wrapped, continuation);
                return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
            }
        }
    }
}
