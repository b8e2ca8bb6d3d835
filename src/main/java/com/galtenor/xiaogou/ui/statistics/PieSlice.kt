/*
 * One pie chart slice: label, numeric value and color resource.
 */
package com.galtenor.xiaogou.ui.statistics

data class PieSlice(
    val label: String,
    val value: Double,
    val colorRes: Int
)
