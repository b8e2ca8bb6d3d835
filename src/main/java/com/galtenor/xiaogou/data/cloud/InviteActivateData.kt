package com.galtenor.xiaogou.data.cloud

/** 激活邀请码返回的 data。 */
data class InviteActivateData(
    val alreadyActivated: Boolean,
    val inviterGotMilestone: Boolean,
    val milestoneCount: Int?,
    val inviterPlanAfter: String?,
    val inviteeRewardDays: Int?
)
