/*
 * Reduces a list of ledger bills to an AnnualOverview and forwards it downstream. The income and
 * expense sums and their difference are formatted through AnnualReportViewModel.amountFormat.
 */
package com.galtenor.xiaogou.ui.statistics

import kotlinx.coroutines.flow.FlowCollector
import app.ledger.model.LedgerBill

class AnnualSummaryCollector(private val upstream: FlowCollector<AnnualOverview>) : FlowCollector<List<LedgerBill>> {
    override suspend fun emit(value: List<LedgerBill>) {
        // Only bills whose type is exactly "income" or "expense" are summed; any other type is
        // left out of both, and an empty list gives zeros.
        val inc = value.filter { it.type == "income" }.sumOf { it.amount }
        val exp = value.filter { it.type == "expense" }.sumOf { it.amount }
        // Counts distinct date values, so bills dated A, A, B give 2 days.
        val days = value.map { it.date }.toSet().size
        // The surplus is income minus expense and is negative when expense is larger, for example
        // 100 - 150 gives -50.
        upstream.emit(
            AnnualOverview(
                yearIncome  = AnnualReportViewModel.amountFormat.format(inc),
                yearExpense = AnnualReportViewModel.amountFormat.format(exp),
                yearSurplus = AnnualReportViewModel.amountFormat.format(inc - exp),
                recordDays  = days
            )
        )
    }
}
