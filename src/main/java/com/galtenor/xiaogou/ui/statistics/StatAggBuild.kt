/*
 * Builds the same PeriodSummary in memory from raw ledger bills rather than from aggregated rows.
 * Both lists are first narrowed to one account. After that, bills feeds the totals, counts, maxima
 * and category groupings, while allFiltered alone feeds the monthly and category-month rows.
 */
package com.galtenor.xiaogou.ui.statistics

import app.data.dao.CategoryMonthRow
import app.data.dao.MonthlyTotal
import app.ledger.model.LedgerBill

internal fun statAggBuild(
    vm: StatisticsViewModel,
    q: AggQuery,
    bills: List<LedgerBill>,
    allFiltered: List<LedgerBill>
): PeriodSummary {
    val accId = q.accId
    // An accId of 0 keeps every account; any other value keeps only bills carrying that account
    // id.
    val billsAcc = if (accId != 0L) bills.filter { it.accountId == accId } else bills
    val filteredAcc = if (accId != 0L) allFiltered.filter { it.accountId == accId } else allFiltered
    val expenseBills = billsAcc.filter { it.type == "expense" }
    val incomeBills = billsAcc.filter { it.type == "income" }
    val totalExpense = expenseBills.sumOf { it.amount }
    val totalIncome = incomeBills.sumOf { it.amount }
    val maxExpense = expenseBills.maxOfOrNull { it.amount } ?: 0.0
    val maxIncome = incomeBills.maxOfOrNull { it.amount } ?: 0.0
    val daysAll = StatisticsViewModel.groupByCategoryTotals(billsAcc)
    // An empty category set applies no filter, so both groupings come out the same.
    val daysFiltered = if (q.cats.isNotEmpty()) {
        StatisticsViewModel.groupByCategoryTotals(billsAcc.filter { it.category in q.cats })
    } else {
        StatisticsViewModel.groupByCategoryTotals(billsAcc)
    }
    // Months are keyed by the first seven characters of each date, which trendMonths looks up as
    // yyyy-MM. A date shorter than seven characters throws.
    val months = filteredAcc.groupBy { it.date.substring(0, 7) }.map { (m, bs) ->
        MonthlyTotal(m, bs.filter { it.type == "income" }.sumOf { it.amount }, bs.filter { it.type == "expense" }.sumOf { it.amount })
    }
    // Gives one row for each distinct category, month and type, so a category with both income and
    // expense in a month yields two rows.
    val categoryMonths = filteredAcc.groupBy {
        Triple(it.category, it.date.substring(0, 7), it.type)
    }.map { (key, bs) ->
        CategoryMonthRow(key.first, key.second, key.third, bs.sumOf { it.amount })
    }

    return PeriodSummary(
        totalExpense = totalExpense,
        totalIncome = totalIncome,
        expenseCount = expenseBills.size,
        incomeCount = incomeBills.size,
        maxExpense = maxExpense,
        maxIncome = maxIncome,
        days = daysAll,
        daysAll = daysFiltered,
        months = months,
        categoryMonths = categoryMonths
    )
}
