/*
 * Finds the peak amount over a period's days and pairs it with a label for the granularity. The mt
 * string selects income, income minus expense, or expense.
 */
package com.galtenor.xiaogou.ui.statistics

import app.data.dao.BillRecord
import com.galtenor.xiaogou.ui.statistics.StatisticsViewModel.Granularity

/**
 * Any mt other than income or surplus counts expense, and surplus can be negative.
 */
private fun periodSum(mt: String, slice: List<BillRecord>): Double {
    return slice.sumOf {
        when (mt) {
            "income" -> it.income
            "surplus" -> (it.income - it.expense)
            else -> it.expense
        }
    }
}

internal suspend fun periodMax(summary: PeriodSummary, mt: String, g: Granularity): PeriodMax {
    // For MONTH and other granularities the sum over all days is the peak.
    val maxVal: Double = when (g) {
        // Each day counts alone, so the peak is the largest single-day value, and no days gives
        // 0.0.
        Granularity.WEEK, Granularity.CUSTOM ->
            summary.daysAll.maxOfOrNull { periodSum(mt, listOf(it)) } ?: 0.0
        // Group days by their "yyyy-MM" prefix and take the highest month
        Granularity.QUARTER, Granularity.YEAR ->
            summary.daysAll.groupBy { it.date.substring(0, 7) }
                .entries.map { (_, dayList) -> periodSum(mt, dayList.toList()) }
                .maxOrNull() ?: 0.0
        else ->
            periodSum(mt, summary.daysAll)
    }
    val label = when (g) {
        Granularity.WEEK -> "周最高"
        Granularity.QUARTER -> "季最高"
        Granularity.YEAR -> "年最高"
        Granularity.CUSTOM -> "区间最高"
        else -> "月最高"
    }
    return PeriodMax(label, StatisticsViewModel.amountFormat.format(maxVal))
}

/** Pairs a label with an amount that is already a formatted string. */
data class PeriodMax(val label: String, val amount: String)
