/*
 * Holds one payment receipt; paidAt is a Long, while the paid-time text and the yuan amount are
 * kept as strings.
 */
package com.galtenor.xiaogou.data.cloud

data class ReceiptData(
    val receiptNo: String,
    val orderNo: String,
    val planName: String,
    val amountYuan: String,
    val channelName: String,
    val paidAt: Long,
    val paidAtText: String,
    val transactionId: String,
    val buyer: String,
    val statusText: String
)
