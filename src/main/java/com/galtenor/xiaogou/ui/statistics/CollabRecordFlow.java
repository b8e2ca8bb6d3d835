/*
 * Flow that collects the CollabFlow source through a new CategoryIncomeExpenseMapper on each
 * collect. The mapper is built from the downstream collector and recordKey, so every source value
 * goes through it before reaching the caller.
 */
package com.galtenor.xiaogou.ui.statistics;

import com.galtenor.xiaogou.data.collab.CollabFlow;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class CollabRecordFlow implements Flow {
    public final CollabFlow source;
    public final long recordKey;

    public CollabRecordFlow(CollabFlow collabFlow, long recordKey) {
        this.source = collabFlow;
        this.recordKey = recordKey;
    }

    @Override
    public final Object collect(FlowCollector collector, Continuation continuation) {
        CategoryIncomeExpenseMapper categoryIncomeExpenseMapper = new CategoryIncomeExpenseMapper(collector, this.recordKey);
        Object result = this.source.collect(categoryIncomeExpenseMapper, continuation);
        // The suspension marker passes through; a finished collection yields Unit.
        return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
    }
}
