/*
 * Holds a budget health summary: score, level, label, over-budget months and current progress.
 */
package com.galtenor.xiaogou.ui.budget

data class BudgetHealth(
    val score: Int,
    val level: Int,
    val label: String,
    val overBudgetMonths: Int,
    val currentProgress: Float
)
