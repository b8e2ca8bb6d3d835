/*
 * One tracked event record; only eventId and event lack defaults.
 */
package com.galtenor.xiaogou.data.cloud

data class TrackEventItem(
    val eventId: String,
    val event: String,
    val variant: String = "",
    val extra: String = "",
    val clientTs: Long = 0L,
    val appVersion: String = "",
)
