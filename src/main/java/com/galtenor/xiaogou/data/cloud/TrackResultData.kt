/*
 * Counts of accepted and rejected items, both zero when omitted.
 */
package com.galtenor.xiaogou.data.cloud

data class TrackResultData(
    val accepted: Int = 0,
    val rejected: Int = 0,
)
