/*
 * Like StatisticsCombinedFlow but with no view model. Variant 0 passes the flows, a factory and a
 * transform from the combine$3 classes to b_2.a, and any other variant uses the combine$4 classes.
 * The transform gets only null. The flows array is the caller's own reference.
 */
package com.galtenor.xiaogou.ui.statistics;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class StatisticsCombinedFlowAlt implements Flow {
    public final int variant;
    public final Flow[] flows;

    public StatisticsCombinedFlowAlt(Flow[] flows, int i) {
        this.variant = i;
        this.flows = flows;
    }

    @Override
    public final Object collect(FlowCollector collector, Continuation continuation) {
        switch (this.variant) {
            case 0:
                Flow[] flowArray = this.flows;
                Object result = kotlinx.coroutines.flow.internal.b_2.a(flowArray, new StatisticsViewModel$special$$inlined$combine$3$2(flowArray), new StatisticsViewModel$special$$inlined$combine$3$3(null), collector, continuation);
                // A suspension marker is passed back. Otherwise collection has finished and Unit
                // is returned.
                return result != CoroutineSingletons.COROUTINE_SUSPENDED ? Unit.INSTANCE : result;
            default:
                Flow[] flowArray2 = this.flows;
                Object result2 = kotlinx.coroutines.flow.internal.b_2.a(flowArray2, new StatisticsViewModel$special$$inlined$combine$4$2(flowArray2), new StatisticsViewModel$special$$inlined$combine$4$3(null), collector, continuation);
                return result2 != CoroutineSingletons.COROUTINE_SUSPENDED ? Unit.INSTANCE : result2;
        }
    }
}
