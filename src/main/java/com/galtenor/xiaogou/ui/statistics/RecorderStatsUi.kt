/*
 * Bundles a month's per-recorder stats with family totals, navigation and visibility flags, family
 * behavior and goal figures.
 */
package com.galtenor.xiaogou.ui.statistics

data class RecorderStatsUi(
    val monthLabel: String,
    val stats: List<RecorderStat>,
    val totalIncome: Double,
    val totalExpense: Double,
    val totalBalance: Double,
    val hasBills: Boolean,
    val canGoNext: Boolean,
    val canViewOthers: Boolean,
    val familyBehavior: MemberBehavior,
    val familySurplusGoal: Double,
    val goalMemberCount: Int
)
