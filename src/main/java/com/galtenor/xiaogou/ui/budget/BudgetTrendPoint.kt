/*
 * Holds one month's budget trend point: label, used amount, budget, progress and over-budget flag.
 */
package com.galtenor.xiaogou.ui.budget

data class BudgetTrendPoint(
    val monthLabel: String,
    val used: Double,
    val budget: Double,
    val progress: Float,
    val overBudget: Boolean,
    val isCurrentMonth: Boolean,
)
