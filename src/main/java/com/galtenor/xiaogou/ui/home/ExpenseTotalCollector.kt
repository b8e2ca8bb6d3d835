/*
 * Emits downstream the sum of amounts for bills whose type is exactly "expense". An empty list, or
 * one with no expenses, emits zero.
 */
package com.galtenor.xiaogou.ui.home

import kotlinx.coroutines.flow.FlowCollector
import app.ledger.model.LedgerBill

class ExpenseTotalCollector(private val downstream: FlowCollector<Any>) : FlowCollector<List<LedgerBill>> {
    override suspend fun emit(value: List<LedgerBill>) {
        downstream.emit(value.filter { it.type == "expense" }.sumOf { it.amount })
    }
}
