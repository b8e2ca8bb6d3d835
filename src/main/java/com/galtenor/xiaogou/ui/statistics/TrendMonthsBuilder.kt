/*
 * Builds a six-month income and expense trend, and only for month granularity; any other
 * granularity gets an empty list. Each slot finds its month in w.months by its yyyy-MM key, and a
 * month with no row shows zeros.
 */
package com.galtenor.xiaogou.ui.statistics

import com.galtenor.xiaogou.ui.statistics.StatisticsViewModel.Granularity
import java.util.Calendar
import java.util.Locale

internal fun trendMonths(w: PeriodSummary, granularity: Granularity, offset: Int): List<TrendMonth> {
    if (granularity != Granularity.MONTH) return emptyList()

    val monthsMap = w.months.associateBy { it.month }
    // Six months, oldest first, ending at the month shifted by offset.
    return (5 downTo 0).map { back ->
        val c = Calendar.getInstance().apply { add(Calendar.MONTH, offset - back) }
        // Calendar months are zero-based, hence the +1, and Locale.US keeps the key digits
        // matching the stored month strings.
        val ym = String.format(
            Locale.US,
            "%04d-%02d",
            c[Calendar.YEAR],
            c[Calendar.MONTH] + 1
        )
        val m = monthsMap[ym]
        TrendMonth(
            label = "${c[Calendar.MONTH] + 1}\u6708",
            income = m?.income ?: 0.0,
            expense = m?.expense ?: 0.0
        )
    }
}
