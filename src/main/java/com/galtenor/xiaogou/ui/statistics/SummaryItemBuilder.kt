/*
 * Turns a PeriodSummary into the figures for one summary card: amount, count, daily average and a
 * maximum. The day count covers the range inclusively but stops at today, so a period still in
 * progress is averaged only over days already passed.
 */
package com.galtenor.xiaogou.ui.statistics

import java.util.Calendar

internal fun summarizeItem(w: PeriodSummary, filterType: String, range: Triple<String, String, Int>): SummaryItem {
    val startDate = runCatching { StatisticsViewModel.dateFormat.parse(range.first) }.getOrNull()
    val todayStr = StatisticsViewModel.dateFormat.format(Calendar.getInstance().time)
    val effectiveEnd = range.second.takeIf { it <= todayStr } ?: todayStr
    val endDate = runCatching { StatisticsViewModel.dateFormat.parse(effectiveEnd) }.getOrNull()
    var days = 1
    if (startDate != null && endDate != null) {
        // Whole days between the two dates plus one, so both ends count: start on the 1st and end
        // on the 10th gives 9 + 1 = 10.
        val diff = Math.round((endDate.time - startDate.time) / 86_400_000.0) + 1L
        days = diff.toInt()
        // If either date fails to parse, or the end comes before the start, days stays at 1, so
        // the averages below never divide by zero or a negative.
        if (days < 1) days = 1
    }

    if (filterType == "surplus") {
        val surplus = w.totalIncome - w.totalExpense
        val byDay = w.days
        val count = byDay.size
        val maxSurplus = byDay.maxOfOrNull { it.income - it.expense } ?: 0.0
        return SummaryItem(
            surplus,
            count,
            StatisticsViewModel.amountFormat.format(surplus / days),
            StatisticsViewModel.amountFormat.format(maxSurplus)
        )
    }

    // Any filterType other than income or surplus is treated as expense.
    val isIncome = filterType == "income"
    val count = if (isIncome) w.incomeCount else w.expenseCount
    val amount = if (isIncome) w.totalIncome else w.totalExpense
    val maxValue = if (isIncome) w.maxIncome else w.maxExpense
    return SummaryItem(
        amount,
        count,
        StatisticsViewModel.amountFormat.format(amount / days),
        StatisticsViewModel.amountFormat.format(maxValue)
    )
}
