/*
 * Turns each emitted bill list into income minus expense, formatted with
 * HomeViewModel.amountFormat. Bills of other types are ignored, so income 100 and expense 30 emit
 * the formatted value of 70.
 */
package com.galtenor.xiaogou.ui.home

import kotlinx.coroutines.flow.FlowCollector
import app.ledger.model.LedgerBill

class BalanceFormatCollector(private val downstream: FlowCollector<Any>) : FlowCollector<List<LedgerBill>> {
    override suspend fun emit(value: List<LedgerBill>) {
        val income = value.filter { it.type == "income" }.sumOf { it.amount }
        val expense = value.filter { it.type == "expense" }.sumOf { it.amount }
        downstream.emit(HomeViewModel.amountFormat.format(income - expense))
    }
}
