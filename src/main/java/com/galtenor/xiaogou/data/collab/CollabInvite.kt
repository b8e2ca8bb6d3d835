package com.galtenor.xiaogou.data.collab

/** 邀请 */
data class CollabInvite(
    val code: String,                          // 邀请码
    val ledgerId: String,                      // 所属账本
    val createdBy: String,                     // 创建者ID
    val createdAt: Long = System.currentTimeMillis(),
    val expiresAt: Long,                       // 过期时间戳
    val usedCount: Int = 0,                    // 已使用次数
    val maxUses: Int = 50                      // 最大使用次数
)
