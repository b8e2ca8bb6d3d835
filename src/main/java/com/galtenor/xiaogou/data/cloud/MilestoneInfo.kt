/*
 * Pairs a count with a plan string; MemberStatusData holds one as nullable nextMilestone.
 */
package com.galtenor.xiaogou.data.cloud

data class MilestoneInfo(
    val count: Int,
    val plan: String
)
