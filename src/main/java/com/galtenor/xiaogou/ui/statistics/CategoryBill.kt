/*
 * Holds one bill row's display-ready texts, income flag, icon and color.
 */
package com.galtenor.xiaogou.ui.statistics

data class CategoryBill(
    val id: String,
    val title: String,
    val timeText: String,
    val amountText: String,
    val isIncome: Boolean,
    val iconRes: Int,
    val color: Int
)
