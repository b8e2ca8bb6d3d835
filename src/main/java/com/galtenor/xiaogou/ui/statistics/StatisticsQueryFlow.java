/*
 * Flow that, on each collect, builds a RecorderBillsCollector from the downstream collector, the
 * view model, the query string and the RecorderRange. It passes that collector and the
 * continuation to the upstream's c method.
 */
package com.galtenor.xiaogou.ui.statistics;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class StatisticsQueryFlow implements Flow {
    public final StatisticsViewModel model;
    public final String query;
    public final RecorderRange period;
    public final Flow upstream;

    public StatisticsQueryFlow(Flow upstream, StatisticsViewModel statisticsViewModel, String str, RecorderRange recorderRange) {
        this.upstream = upstream;
        this.model = statisticsViewModel;
        this.query = str;
        this.period = recorderRange;
    }

    @Override
    public final Object collect(FlowCollector collector, Continuation continuation) {
        Object result = this.upstream.collect(new RecorderBillsCollector(collector, this.model, this.query, this.period), continuation);
        // The COROUTINE_SUSPENDED marker is returned as is so the caller suspends. Any other
        // result means collection has finished, so Unit is returned.
        return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
    }
}
