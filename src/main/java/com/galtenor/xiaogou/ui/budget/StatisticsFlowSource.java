/*
 * Derives several flows from a single Flow source: the kind fixed at construction picks one of
 * nine wrapper collectors, and every collect call builds a fresh wrapper around the downstream
 * collector. Because only the source reference is stored, several instances with different kinds
 * can sit over the same upstream, and each one collects it on its own. Results follow the
 * suspending convention: the suspension marker is passed back as is so the caller suspends, and
 * anything else becomes Unit.
 */
package com.galtenor.xiaogou.ui.budget;

import com.galtenor.xiaogou.ui.capital.NegativeBalanceMapper;
import com.galtenor.xiaogou.ui.home.MonthLabelFlowCollector;
import com.galtenor.xiaogou.ui.home.NegativeAmountFlowCollector;
import com.galtenor.xiaogou.ui.home.MonthOffsetFlowCollector;
import com.galtenor.xiaogou.ui.home.MonthRangeCollector;
import com.galtenor.xiaogou.ui.statistics.GranularityMonthFlow;
import com.galtenor.xiaogou.ui.statistics.SummaryLabelMapper;
import com.galtenor.xiaogou.ui.statistics.YearRangeCollector;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

// Collects the source through a collector wrapper chosen by kind.
public final class StatisticsFlowSource implements Flow {

    public final Flow source;
    /**
     * Values 0 to 7 have their own cases; anything else, including negatives and 8 or above, uses
     * SummaryLabelMapper.
     */
    public final int kind;

    public StatisticsFlowSource(Flow sourceFlow, int forCode) {
        this.kind = forCode;
        this.source = sourceFlow;
    }

    @Override
    public final Object collect(FlowCollector collector, Continuation continuation) {
        switch (kind) {
            case 0: {
                // The branches differ only in the wrapper class; the source and continuation are
                // passed through unchanged.
                NegativeAmountChecker wrapper = new NegativeAmountChecker(collector);
                Object result = source.collect(wrapper, continuation);
                // Returning Unit in place of the suspension marker would make the caller treat
                // collection as finished while it is still suspended.
                return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
            }
            case 1: {
                NegativeBalanceMapper wrapper = new NegativeBalanceMapper(collector);
                Object result = source.collect(wrapper, continuation);
                return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
            }
            case 2: {
                MonthLabelFlowCollector wrapper = new MonthLabelFlowCollector(collector);
                Object result = source.collect(wrapper, continuation);
                return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
            }
            case 3: {
                NegativeAmountFlowCollector wrapper = new NegativeAmountFlowCollector(collector);
                Object result = source.collect(wrapper, continuation);
                return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
            }
            case 4: {
                MonthOffsetFlowCollector wrapper = new MonthOffsetFlowCollector(collector);
                Object result = source.collect(wrapper, continuation);
                return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
            }
            case 5: {
                MonthRangeCollector wrapper = new MonthRangeCollector(collector);
                Object result = source.collect(wrapper, continuation);
                return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
            }
            case 6: {
                YearRangeCollector wrapper = new YearRangeCollector(collector);
                Object result = source.collect(wrapper, continuation);
                return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
            }
            case 7: {
                GranularityMonthFlow wrapper = new GranularityMonthFlow(collector);
                Object result = source.collect(wrapper, continuation);
                return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
            }
            default: {
                // Also reached for every kind that is not 0 to 7.
                SummaryLabelMapper wrapper = new SummaryLabelMapper(collector);
                Object result = source.collect(wrapper, continuation);
                return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
            }
        }
    }
}
