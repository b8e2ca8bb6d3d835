package com.galtenor.xiaogou.ui.statistics

/** The inputs of a period comparison: granularity, period offset, amount type and account (0 = all). */
data class ComparisonFilter(
    val granularity: StatisticsViewModel.Granularity,
    val offset: Int,
    val mode: String,
    val accountId: Long
)
