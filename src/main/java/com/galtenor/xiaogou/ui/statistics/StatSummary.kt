/*
 * Summary figures: a count, a preformatted daily average and largest single amount, and a numeric
 * total.
 */
package com.galtenor.xiaogou.ui.statistics

data class StatSummary(
    val count: Int,
    val dailyAverage: String,
    val maxSingle: String,
    val total: Double
)
