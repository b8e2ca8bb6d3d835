/*
 * Cold Flow: nothing runs until collect. Each collect wraps the downstream collector in a new
 * MonthSummaryCollector that carries the stored items, period values, flag, view model, label and
 * range start. It then collects the upstream into that wrapper, so every upstream value passes
 * through MonthSummaryCollector before reaching the caller.
 */
package com.galtenor.xiaogou.ui.statistics;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class StatisticsFilteredFlow implements Flow {
    public final boolean includeAll;
    public final List items;
    public final String label;
    public final StatisticsViewModel model;
    public final int period;
    public final int periodCount;
    public final int periodIndex;
    public final long rangeStart;
    public final Flow upstream;

    public StatisticsFilteredFlow(Flow upstream, List items, int period, boolean includeAll, int periodCount, StatisticsViewModel model, int periodIndex, String label, long rangeStart) {
        this.upstream = upstream;
        this.items = items;
        this.period = period;
        this.includeAll = includeAll;
        this.periodCount = periodCount;
        this.model = model;
        this.periodIndex = periodIndex;
        this.label = label;
        this.rangeStart = rangeStart;
    }

    @Override
    public final Object collect(FlowCollector collector, Continuation continuation) {
        // Arguments go to MonthSummaryCollector in the same order as this constructor's parameters
        // after upstream. Keep the two lists aligned if either signature changes.
        Object result = this.upstream.collect(new MonthSummaryCollector(collector, this.items, this.period, this.includeAll, this.periodCount, this.model, this.periodIndex, this.label, this.rangeStart), continuation);
        // A suspended upstream returns the COROUTINE_SUSPENDED marker so the calling coroutine
        // suspends. Otherwise collection has finished and Unit is returned.
        return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
    }
}
