package com.galtenor.xiaogou.data.cloud

/**
 * 会员状态信息
 */
data class MemberStatusData(
    val plan: String,
    val expiresAt: Long,
    val isLifetime: Boolean,
    val benefits: MemberBenefits,
    val inviteCount: Int,
    val inviteMilestone: List<Int>,
    val badges: List<String>,
    val inviteCode: String,
    val launchGiftGiven: Boolean,
    val nextMilestone: MilestoneInfo?,
    val isGrandfathered: Boolean = false
)
