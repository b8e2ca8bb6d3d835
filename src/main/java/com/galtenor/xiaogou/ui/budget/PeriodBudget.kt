/*
 * Holds a single period's budget figures: budget, used amount, remaining amount, progress and the
 * over-budget and has-budget flags.
 */
package com.galtenor.xiaogou.ui.budget

data class PeriodBudget(
    val period: String,
    val label: String,
    val budget: Double,
    val used: Double,
    val progress: Float,
    val remain: Double,
    val overBudget: Boolean,
    val hasBudget: Boolean,
)
