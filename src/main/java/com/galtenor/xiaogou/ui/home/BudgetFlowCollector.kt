/*
 * A flow adapter that forwards each ledger's monthlyBudget downstream, emitting 0.0 when the
 * ledger is null.
 */
package com.galtenor.xiaogou.ui.home

import com.galtenor.xiaogou.data.collab.CollabLedger
import kotlinx.coroutines.flow.FlowCollector

/** 将协作账本映射为其月度预算（账本为空时为 0）。 */
class BudgetFlowCollector(private val upstream: FlowCollector<Double>) : FlowCollector<CollabLedger?> {
    override suspend fun emit(value: CollabLedger?) {
        upstream.emit(value?.monthlyBudget ?: 0.0)
    }
}
