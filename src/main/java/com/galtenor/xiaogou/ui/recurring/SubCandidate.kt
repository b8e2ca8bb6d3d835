/*
 * Immutable data holder; equals, hashCode and copy come from these seven fields.
 */
package com.galtenor.xiaogou.ui.recurring

data class SubCandidate(
    val note: String,
    val amount: Double,
    val months: Int,
    val priceUp: Boolean,
    val category: String,
    val dayOfMonth: Int,
    val lastDate: String
)
