/*
 * Holds one member's behaviour figures: timely rate, average delay in hours, streak days, peak
 * hour and top category.
 */
package com.galtenor.xiaogou.ui.statistics

data class MemberBehavior(
    val timelyRate: Int, val avgDelayHours: Double, val streakDays: Int,
    val peakHour: Int, val topCategory: String
)
