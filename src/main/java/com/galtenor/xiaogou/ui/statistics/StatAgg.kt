/*
 * Aggregated expense and income totals, counts and maxima, with all and filtered day bars, month
 * bars and category trend points.
 */
package com.galtenor.xiaogou.ui.statistics

data class StatAgg(
    val expense: Double,
    val income: Double,
    val expenseCount: Int,
    val incomeCount: Int,
    val maxExpense: Double,
    val maxIncome: Double,
    val daysAll: List<app.data.dao.BillRecord>,
    val daysFiltered: List<app.data.dao.BillRecord>,
    val months: List<MonthBar>,
    val categoryMonths: List<CategoryTrendPoint>
)
