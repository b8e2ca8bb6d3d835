/*
 * Turns each list of bills into an (income, expense) pair of summed amounts. A non-zero categoryId
 * keeps only bills whose accountId matches it, and zero keeps all bills. Other type strings add to
 * neither sum.
 */
package com.galtenor.xiaogou.ui.statistics

import kotlinx.coroutines.flow.FlowCollector
import app.ledger.model.LedgerBill

internal class CategoryIncomeExpenseMapper(private val downstream: FlowCollector<Pair<Double, Double>>, private val categoryId: Long) : FlowCollector<List<LedgerBill>> {
    override suspend fun emit(value: List<LedgerBill>) {
        val filtered = if (categoryId != 0L) value.filter { it.accountId == categoryId } else value
        val income = filtered.filter { it.type == "income" }.sumOf { it.amount }
        val expense = filtered.filter { it.type == "expense" }.sumOf { it.amount }
        downstream.emit(Pair(income, expense))
    }
}
