package com.galtenor.xiaogou.data.collab

/**
 * 成员排行项。
 */
data class MemberRank(
    val userId: String,
    val userName: String,
    val role: String,
    val borne: Double,
    val paid: Double,
    val count: Int
)
