/*
 * Wraps the downstream collector in one of three collectors picked by variant, then collects the
 * source flow through that wrapper, so each upstream element goes through the chosen collector
 * before it reaches downstream. Variant 0 uses IncomeTotalCollector, 1 uses ExpenseTotalCollector,
 * and any other value uses BalanceCollector.
 */
package com.galtenor.xiaogou.ui.bills;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * 按 [variant] 选出收集器，把上游 Flow 的元素交给它处理后再发往下游。
 */
public final class IndexedFlowMapper implements Flow {
    public final int variant;
    public final Flow source;

    @Override
    public final Object collect(FlowCollector collector, Continuation continuation) {
        int i = this.variant;
        // Returned when collection completes without suspending.
        Object obj = kotlin.Unit.INSTANCE;
        Flow flow = this.source;
        Object result;
        switch (i) {
            case 0:
                IncomeTotalCollector incomeTotalCollector = new IncomeTotalCollector(collector);
                result = flow.collect(incomeTotalCollector, continuation);
                // If the source suspended, its marker is passed back unchanged so the coroutine
                // can resume later; the same check ends every branch.
                return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : obj;
            case 1:
                ExpenseTotalCollector expenseTotalCollector = new ExpenseTotalCollector(collector);
                result = flow.collect(expenseTotalCollector, continuation);
                return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : obj;
            default:
                BalanceCollector balanceCollector = new BalanceCollector(collector);
                result = flow.collect(balanceCollector, continuation);
                return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : obj;
        }
    }

    public IndexedFlowMapper(Flow e0, int i) {
        this.variant = i;
        this.source = e0;
    }
}
