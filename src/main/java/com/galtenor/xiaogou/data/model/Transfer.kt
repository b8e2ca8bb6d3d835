/*
 * Money moved between two accounts (table transfers); the fee leaves the source account only.
 */
package com.galtenor.xiaogou.data.model

data class Transfer(
    val id: Long = 0,
    val fromAccountId: Long,
    val toAccountId: Long,
    val amount: Double,
    val fee: Double = 0.0,
    val date: String = "",
    val note: String = "",
    val createdAt: Long = System.currentTimeMillis()
)
