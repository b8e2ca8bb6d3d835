/*
 * Merges per-type totals that are already aggregated with ready-made grouped lists into one
 * PeriodSummary. The expense and income rows are looked up by type string. A type with no row
 * gives zero for its total, count and maximum.
 */
package com.galtenor.xiaogou.ui.statistics

import app.data.dao.BillRecord
import app.data.dao.CategoryMonthRow
import app.data.dao.MonthlyTotal
import app.data.dao.TypeAmount

internal fun statAggCombine(
    typeTotals: List<TypeAmount>,
    daysFiltered: List<BillRecord>,
    daysAll: List<BillRecord>,
    months: List<MonthlyTotal>,
    categoryMonths: List<CategoryMonthRow>
): PeriodSummary {
    // find keeps the first row of each type, so any later duplicate rows are ignored.
    val exp = typeTotals.find { it.type == "expense" }
    val inc = typeTotals.find { it.type == "income" }

    return PeriodSummary(
        totalExpense = exp?.total ?: 0.0,
        totalIncome = inc?.total ?: 0.0,
        expenseCount = exp?.count ?: 0,
        incomeCount = inc?.count ?: 0,
        maxExpense = exp?.amount ?: 0.0,
        maxIncome = inc?.amount ?: 0.0,
        days = daysAll,
        daysAll = daysFiltered,
        months = months,
        categoryMonths = categoryMonths
    )
}
