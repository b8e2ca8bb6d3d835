/*
 * Turns one list of bills into an AnnualMetrics summary and emits it to the wrapped collector.
 * Income and expense are summed by type, and each total is divided by 12. The bills are also
 * grouped by month to find the month with the highest expense.
 */
package com.galtenor.xiaogou.ui.statistics

import app.ledger.model.LedgerBill
import kotlinx.coroutines.flow.FlowCollector

class AnnualSummaryFlow(private val downstream: FlowCollector<AnnualMetrics>) : FlowCollector<List<LedgerBill>> {
    override suspend fun emit(value: List<LedgerBill>) {
        val amountFormat = AnnualReportViewModel.amountFormat
        val totalIncome = value.filter { it.type == "income" }.sumOf { it.amount }
        val totalExpense = value.filter { it.type == "expense" }.sumOf { it.amount }
        // The divisor is always 12, so a year with bills in only three months is still averaged
        // over twelve.
        val avgMonthlyExpense = amountFormat.format(totalExpense / 12)
        val monthlyAssertedIncome = amountFormat.format(totalIncome / 12)
        // Characters 5–6 of date are the month, so a yyyy-MM-dd string gives MM. A date shorter
        // than seven characters throws here.
        val topPair = value.groupBy { it.date.substring(5, 7) }
            .map { (month, list) -> month to list.filter { it.type == "expense" }.sumOf { it.amount } }
            .maxByOrNull { it.second }
        // An empty list gives "—". Otherwise a month key "04" with expense 350 becomes "4月 ¥" plus
        // the formatted 350.
        val monthlyMaxExpense = run monthlyMax@{
            topPair ?: return@monthlyMax "—"
            "${topPair.first.toInt()}月 ¥${amountFormat.format(topPair.second)}"
        }
        downstream.emit(
            AnnualMetrics(
                avgMonthlyExpense = avgMonthlyExpense,
                recordCount = value.size,
                avgMonthlyIncome = monthlyAssertedIncome,
                maxExpenseMonth = monthlyMaxExpense
            )
        )
    }
}
