/*
 * Wraps a list of bills with a server time and a hasMore flag.
 */
package com.galtenor.xiaogou.data.cloud

data class CloudPullBillsData(
    val bills: List<CloudBillDto> = emptyList(),
    val serverTime: Long = 0,
    val hasMore: Boolean = false
)
