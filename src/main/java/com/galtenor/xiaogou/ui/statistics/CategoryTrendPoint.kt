/*
 * One month's amount for a category trend, flagged when it is the current month.
 */
package com.galtenor.xiaogou.ui.statistics

data class CategoryTrendPoint(
    val monthLabel: String,
    val amount: Double,
    val isCurrentMonth: Boolean
)
