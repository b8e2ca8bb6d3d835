package com.galtenor.xiaogou.ui.statistics

/**
 * Labels for the month-over-month and year-over-year comparisons.
 */
data class CompareLabels(
    val momLabel: String?,
    val yoyLabel: String?
)
