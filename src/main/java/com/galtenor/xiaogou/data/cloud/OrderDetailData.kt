/*
 * Wraps one OrderItemData plus optional orderToken and receiptNo, both defaulting to null.
 */
package com.galtenor.xiaogou.data.cloud

data class OrderDetailData(
    val order: OrderItemData,
    val orderToken: String? = null,
    val receiptNo: String? = null
)
