/*
 * Holds one invitee's entry within the records list of InviteRecordData.
 */
package com.galtenor.xiaogou.data.cloud

data class InviteRecordItem(
    val inviteeUsername: String,
    val inviteeUid: String,
    val status: String,
    val inviterRewardPlan: String?,
    val completedAt: Long,
    val createdAt: Long
)
