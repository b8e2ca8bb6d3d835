package com.galtenor.xiaogou.ui.statistics

import app.data.dao.BillRecord
import app.data.dao.CategoryMonthRow
import app.data.dao.MonthlyTotal

/** Totals of one statistics period: per-type sums, counts and peaks, per-day rows, months and category months. */
data class PeriodSummary(
    val totalExpense: Double,
    val totalIncome: Double,
    val expenseCount: Int,
    val incomeCount: Int,
    val maxExpense: Double,
    val maxIncome: Double,
    val days: List<BillRecord>,
    val daysAll: List<BillRecord>,
    val months: List<MonthlyTotal>,
    val categoryMonths: List<CategoryMonthRow>
)
