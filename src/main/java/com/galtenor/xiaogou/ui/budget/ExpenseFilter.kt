/*
 * Passes on only bills of expense type that are not excluded from the budget, preserving their
 * order.
 */
package com.galtenor.xiaogou.ui.budget

import kotlinx.coroutines.flow.FlowCollector
import app.ledger.model.LedgerBill

class ExpenseFilter(private val upstream: FlowCollector<List<LedgerBill>>) : FlowCollector<List<LedgerBill>> {
    override suspend fun emit(value: List<LedgerBill>) {
        // The type match is exact and case-sensitive.
        upstream.emit(value.filter { it.type == "expense" && !it.excludeFromBudget })
    }
}
