/*
 * Carries a year's formatted income, expense and surplus text, plus the count of days with
 * records.
 */
package com.galtenor.xiaogou.ui.statistics

data class AnnualOverview(
    val yearIncome: String,
    val yearExpense: String,
    val yearSurplus: String,
    val recordDays: Int
)
