/*
 * Holds one sub-category's name, its total, a whole-number percent and a preformatted amount
 * string.
 */
package com.galtenor.xiaogou.ui.statistics

data class SubCategoryItem(val name: String, val total: Double, val percent: Int, val amountText: String)
