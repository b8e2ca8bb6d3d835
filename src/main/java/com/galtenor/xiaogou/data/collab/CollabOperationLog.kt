package com.galtenor.xiaogou.data.collab

/** 操作日志 */
data class CollabOperationLog(
    val id: String,
    val ledgerId: String,
    val userId: String,
    val userName: String,
    val action: String,
    val detail: String = "",   // 详情描述
    val createdAt: Long = System.currentTimeMillis()
)
