/*
 * Picks the start and end strings of a statistics period. The custom pair is used only for CUSTOM
 * with a non-null pair, and the month offset is passed through.
 */
package com.galtenor.xiaogou.ui.statistics

internal suspend fun monthRangeFlow(
    granularity: StatisticsViewModel.Granularity,
    monthOffset: Int,
    custom: Pair<String, String>?,
): Triple<String, String, Int> =
    if (granularity == StatisticsViewModel.Granularity.CUSTOM && custom != null) {
        Triple(custom.first, custom.second, monthOffset)
    } else {
        // Every other case, including CUSTOM with no pair, asks periodRange.
        val (s, e) = StatisticsViewModel.periodRange(granularity, monthOffset)
        Triple(s, e, monthOffset)
    }
