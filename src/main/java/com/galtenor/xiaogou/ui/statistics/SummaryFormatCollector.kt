/*
 * Wraps a flow collector so that each PeriodSummary it receives is turned into formatted
 * SwitcherAmounts strings and passed on to the wrapped downstream collector.
 */
package com.galtenor.xiaogou.ui.statistics

/** Maps the period summary into ready-to-display formatted strings. */
class SummaryFormatCollector(val downstream: kotlinx.coroutines.flow.FlowCollector<SwitcherAmounts>) :
    kotlinx.coroutines.flow.FlowCollector<PeriodSummary> {
    /**
     * Each summary emits exactly one SwitcherAmounts, and surplus is derived as income minus
     * expense. For example, income 500 and expense 800 give -300 before formatting.
     */
    override suspend fun emit(value: PeriodSummary) {
        downstream.emit(
            SwitcherAmounts(
                expense = StatisticsViewModel.amountFormat.format(value.totalExpense),
                income = StatisticsViewModel.amountFormat.format(value.totalIncome),
                surplus = StatisticsViewModel.amountFormat.format(value.totalIncome - value.totalExpense),
            ),
        )
    }
}
