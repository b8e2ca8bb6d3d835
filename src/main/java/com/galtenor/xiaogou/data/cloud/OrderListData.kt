/*
 * Wraps a list of OrderItemData, with orders defaulting to an empty list.
 */
package com.galtenor.xiaogou.data.cloud

data class OrderListData(
    val orders: List<OrderItemData> = emptyList()
)
