/*
 * Describes one order: plan and planName, amount as Int fen and preformatted yuan string, channel,
 * status with display text, three Long times, optional receiptNo.
 */
package com.galtenor.xiaogou.data.cloud

data class OrderItemData(
    val orderNo: String,
    val plan: String,
    val planName: String,
    val amountFen: Int,
    val amountYuan: String,
    val channel: String,
    val channelName: String,
    val status: String,
    val statusText: String,
    val createdAt: Long,
    val paidAt: Long,
    val expireAt: Long,
    val receiptNo: String? = null
)
