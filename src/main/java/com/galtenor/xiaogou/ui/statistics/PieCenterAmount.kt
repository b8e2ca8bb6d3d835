/*
 * Formats the period total for mt: income, income minus expense, or expense for any other value.
 */
package com.galtenor.xiaogou.ui.statistics

internal suspend fun pieCenterAmount(summary: PeriodSummary, mt: String): String {
    val v = when (mt) {
        "income" -> summary.totalIncome
        "surplus" -> (summary.totalIncome - summary.totalExpense)
        else -> summary.totalExpense
    }
    return StatisticsViewModel.amountFormat.format(v)
}
