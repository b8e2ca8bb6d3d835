/*
 * Wraps exactly one required CloudInviteDto as a data payload.
 */
package com.galtenor.xiaogou.data.cloud

data class CloudInviteData(
    val invite: CloudInviteDto,
)
