package com.galtenor.xiaogou.ui.statistics

/** 月环比查询参数 */
data class MoMQuery(
    val gran: StatisticsViewModel.Granularity,
    val offset: Int,
    val mode: String,
    val accId: Long
)
