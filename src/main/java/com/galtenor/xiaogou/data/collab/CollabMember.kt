package com.galtenor.xiaogou.data.collab

/** 账本成员 */
data class CollabMember(
    val ledgerId: String,
    val userId: String,
    val userName: String,
    val role: String,
    val joinedAt: Long = System.currentTimeMillis()
)
