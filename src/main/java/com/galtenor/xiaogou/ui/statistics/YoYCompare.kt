package com.galtenor.xiaogou.ui.statistics

/** Year-over-year comparison. */
data class YoYCompare(
    val incomeDiff: String,
    val incomePct: String,
    val expenseDiff: String,
    val expensePct: String,
    val surplusDiff: String,
    val hasLastYear: Boolean
)
