/*
 * Formats the period total for mt: income, income minus expense, or expense for any other value.
 */
package com.galtenor.xiaogou.ui.statistics

internal suspend fun pieCenterAmount(summary: PeriodSummary, mt: String): String {
    val v = when (mt) {
        "income" -> summary.income
        "surplus" -> (summary.income - summary.expense)
        else -> summary.expense
    }
    return StatisticsViewModel.decimalFormat.format(v)
}
