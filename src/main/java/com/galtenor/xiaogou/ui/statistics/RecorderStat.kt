/*
 * Carries one recorder's monthly totals, counts, goal, breakdowns and recent bills, and derives
 * the total count, the overage and the goal percent from them.
 */
package com.galtenor.xiaogou.ui.statistics

data class RecorderStat(
    val creatorId: String,
    val creatorName: String,
    val roleBadge: String,
    val income: Double,
    val expense: Double,
    val balance: Double,
    val incomeCount: Int,
    val expenseCount: Int,
    val maxExpense: Double,
    val prevExpense: Double,
    val compareLabel: String,
    val group: String?,
    val expenseGoal: Double,
    val behavior: MemberBehavior,
    val incomeBreakdown: List<PieSlice>,
    val expenseTop: List<PieSlice>,
    val recentBills: List<RecorderBillBrief>,
    val borne: Double,
    val paid: Double,
    val sharedCount: Int
) {
    val totalCount get() = incomeCount + expenseCount
    /**
     * Expense above a positive goal, e.g. 1200 against a goal of 1000 gives 200; otherwise 0.0.
     */
    val surplus get() = if (expenseGoal > 0 && expense > expenseGoal) expense - expenseGoal else 0.0
    /**
     * Truncated percent of the goal spent, e.g. 755 of 1000 gives 75; null when there is no
     * positive goal.
     */
    val goalPercent get() = if (expenseGoal > 0) ((expense / expenseGoal) * 100).toInt() else null
}
