/*
 * With month granularity this returns the summary's category-month rows; any other granularity
 * gives an empty list.
 */
package com.galtenor.xiaogou.ui.statistics

import app.data.dao.CategoryMonthRow

internal fun categoryMonthFlow(summary: PeriodSummary, granularity: StatisticsViewModel.Granularity): List<CategoryMonthRow> {
    return if (granularity == StatisticsViewModel.Granularity.MONTH) {
        summary.categoryMonths
    } else {
        emptyList()
    }
}
