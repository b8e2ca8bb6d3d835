/*
 * Result of closing an order: its number and resulting status.
 */
package com.galtenor.xiaogou.data.cloud

data class CloseOrderData(
    val orderNo: String,
    val status: String
)
