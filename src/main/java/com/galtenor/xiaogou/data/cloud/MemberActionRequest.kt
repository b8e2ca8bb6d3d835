/*
 * Payload for one member action: only action is required, and every other field defaults to null,
 * so callers can set just the fields a given action needs.
 */
package com.galtenor.xiaogou.data.cloud

data class MemberActionRequest(
    val action: String,
    val inviteCode: String? = null,
    val code: String? = null,
    val refresh: Boolean? = null,
    val limit: Int? = null,
    val offset: Int? = null,
    val pageSize: Int? = null,
    val events: List<TrackEventItem>? = null,
    val deviceId: String? = null,
    val ipHash: String? = null,
    val plan: String? = null,
    val channel: String? = null,
    val orderNo: String? = null,
    val orderToken: String? = null
)
