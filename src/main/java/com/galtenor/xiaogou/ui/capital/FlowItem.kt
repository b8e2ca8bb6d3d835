/*
 * One income or expense entry with category display data, dates, sort key and transfer link.
 */
package com.galtenor.xiaogou.ui.capital

data class FlowItem(
    val id: Long,
    val rawDate: String,
    val date: String,
    val categoryName: String,
    val categoryIcon: Int,
    val categoryColor: Int,
    val note: String,
    val isIncome: Boolean,
    val amount: Double,
    val sortKey: Long,
    val isTransfer: Boolean,
    val transferId: Long
)
