/*
 * Splits bills into twelve MonthBar entries, one per calendar month, each with its summed income
 * and expense, and emits them downstream.
 */
package com.galtenor.xiaogou.ui.statistics

import app.ledger.model.LedgerBill
import kotlinx.coroutines.flow.FlowCollector
import java.util.Locale

class MonthBarFlow(private val downstream: FlowCollector<List<MonthBar>>) : FlowCollector<List<LedgerBill>> {
    override suspend fun emit(value: List<LedgerBill>) {
        val byMonth = value.groupBy { it.date.substring(5, 7) }
        val bars = (1..12).map { month ->
            val list = byMonth["%02d".format(Locale.US, month)].orEmpty()
            MonthBar(
                label = "${month}月",
                income = list.filter { it.type == "income" }.sumOf { it.amount },
                expense = list.filter { it.type == "expense" }.sumOf { it.amount }
            )
        }
        downstream.emit(bars)
    }
}
