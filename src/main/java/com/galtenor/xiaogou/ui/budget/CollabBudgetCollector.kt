/*
 * Maps each emitted collaborative ledger to its monthly budget and forwards 0.0 downstream when
 * the ledger is null.
 */
package com.galtenor.xiaogou.ui.budget

import com.galtenor.xiaogou.data.collab.CollabLedger
import kotlinx.coroutines.flow.FlowCollector

class CollabBudgetCollector(private val downstream: FlowCollector<Double>) : FlowCollector<CollabLedger?> {
    override suspend fun emit(value: CollabLedger?) { downstream.emit(value?.monthlyBudget ?: 0.0) }
}
