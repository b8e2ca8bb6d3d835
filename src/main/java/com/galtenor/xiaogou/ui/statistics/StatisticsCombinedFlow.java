/*
 * Flow over an array of source flows, with variant choosing the collect path. Each path calls
 * b_2.a with the flows, a factory built from the same array, a transform built around the view
 * model, and the downstream collector. Variant 0 uses the combine$1 classes and any other variant
 * the combine$2 classes. The constructor keeps the caller's array reference, so later changes to
 * that array are seen by later collects.
 */
package com.galtenor.xiaogou.ui.statistics;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class StatisticsCombinedFlow implements Flow {
    public final int variant;
    public final Flow[] flows;
    public final StatisticsViewModel model;

    public StatisticsCombinedFlow(Flow[] flows, StatisticsViewModel statisticsViewModel, int i) {
        this.variant = i;
        this.flows = flows;
        this.model = statisticsViewModel;
    }

    @Override
    public final Object collect(FlowCollector collector, Continuation continuation) {
        switch (this.variant) {
            case 0:
                Flow[] flowArray = this.flows;
                StatisticsViewModel$special$$inlined$combine$1$2 arrayFactory = new StatisticsViewModel$special$$inlined$combine$1$2(flowArray);
                // The transform is built with null first and the model second. A new factory and
                // transform are made on every collect, so nothing carries over between
                // collections.
                Object result = kotlinx.coroutines.flow.internal.b_2.a(flowArray, arrayFactory, new StatisticsViewModel$special$$inlined$combine$1$3(null, this.model), collector, continuation);
                // The comparison is written reversed, but it still returns Unit unless the call
                // suspended.
                return result != CoroutineSingletons.COROUTINE_SUSPENDED ? Unit.INSTANCE : result;
            default:
                Flow[] flowArray2 = this.flows;
                StatisticsViewModel$special$$inlined$combine$2$2 arrayFactory2 = new StatisticsViewModel$special$$inlined$combine$2$2(flowArray2);
                Object result2 = kotlinx.coroutines.flow.internal.b_2.a(flowArray2, arrayFactory2, new StatisticsViewModel$special$$inlined$combine$2$3(null, this.model), collector, continuation);
                return result2 != CoroutineSingletons.COROUTINE_SUSPENDED ? Unit.INSTANCE : result2;
        }
    }
}
