package com.galtenor.xiaogou.widget

/** 桌面小部件的当月快照 */
data class MonthSnapshot(
    val ledgerName: String,
    val expense: Double,
    val balance: Double,
    val budget: Double
)
