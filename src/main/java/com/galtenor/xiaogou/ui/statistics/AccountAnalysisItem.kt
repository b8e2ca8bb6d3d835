/*
 * Holds one account's expense summary, its share as a whole percent, and a per-category breakdown.
 */
package com.galtenor.xiaogou.ui.statistics

data class AccountAnalysisItem(
    val accountId: Long,
    val accountName: String,
    val iconRes: Int,
    val bgColorRes: Int,
    val totalExpense: Double,
    val expensePercent: Int,
    val categoryBreakdown: List<CategoryInAccount>,
)
