/*
 * Pairs a category's id, name and drawable icon with its amount and integer percent.
 */
package com.galtenor.xiaogou.ui.statistics

data class CategoryInAccount(
    val categoryId: String, val categoryName: String,
    @androidx.annotation.DrawableRes val iconRes: Int, val amount: Double, val percent: Int
)
