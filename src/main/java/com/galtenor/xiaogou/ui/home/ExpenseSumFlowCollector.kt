/*
 * Reduces each emitted bill list to one Double and forwards it downstream, so every input list
 * yields exactly one total.
 */
package com.galtenor.xiaogou.ui.home

import kotlinx.coroutines.flow.FlowCollector
import app.ledger.model.LedgerBill

/**
 * Emits the total amount of the expense bills that are not excluded.
 */
class ExpenseSumFlowCollector(
    private val upstream: FlowCollector<Double>
) : FlowCollector<List<LedgerBill>> {
    override suspend fun emit(value: List<LedgerBill>) {
        // Counts only bills typed "expense" that are not excluded; expense 12.5, excluded expense
        // 30 and income 100 give 12.5, and an empty list gives 0.0.
        val sum = value.sumOf { bill ->
            if (bill.type == "expense" && !bill.excludeFromBudget) bill.amount else 0.0
        }
        upstream.emit(sum)
    }
}
