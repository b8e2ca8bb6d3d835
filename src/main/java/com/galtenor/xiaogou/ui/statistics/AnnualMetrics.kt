/*
 * Holds the annual metrics as preformatted display text, plus a record count.
 */
package com.galtenor.xiaogou.ui.statistics

data class AnnualMetrics(
    val avgMonthlyExpense: String,
    val avgMonthlyIncome: String,
    val maxExpenseMonth: String,
    val recordCount: Int,
)
