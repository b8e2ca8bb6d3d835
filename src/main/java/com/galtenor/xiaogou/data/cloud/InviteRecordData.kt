package com.galtenor.xiaogou.data.cloud

/** 邀请记录响应（含分页信息）。 */
data class InviteRecordData(
    val records: List<InviteRecordItem>,
    val inviteCount: Int,
    val inviteMilestone: List<Int>,
    val inviteCode: String,
    val nextMilestone: MilestoneInfo?,
    val total: Int = 0,
    val offset: Int = 0,
    val hasMore: Boolean = false
)
