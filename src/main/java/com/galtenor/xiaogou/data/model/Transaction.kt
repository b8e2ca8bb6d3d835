/*
 * One personal bookkeeping record (table transactions); accountId 0 means no account.
 */
package com.galtenor.xiaogou.data.model

data class Transaction(
    val id: Long = 0,
    val amount: Double,
    val type: String,
    val category: String,
    val note: String = "",
    val date: String,
    val accountId: Long = 0,
    val imagePath: String = "",
    val subCategory: String = "",
    val refundable: Boolean = false,
    val excludeFromBudget: Boolean = false,
    val createdAt: Long = System.currentTimeMillis()
)
