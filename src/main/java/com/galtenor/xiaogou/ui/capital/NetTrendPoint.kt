/*
 * One month's net assets value, flagged when it is the current month.
 */
package com.galtenor.xiaogou.ui.capital

data class NetTrendPoint(
    val monthLabel: String,
    val netAssets: Double,
    val isCurrentMonth: Boolean
)
