package com.galtenor.xiaogou.data.collab

/** 账本 */
data class CollabLedger(
    val id: String,
    val name: String,
    val ownerId: String,
    val ownerName: String,
    val description: String = "",
    val myRole: String,
    val createdAt: Long = System.currentTimeMillis(),
    val archived: Boolean = false,
    val color: String = "#B0854F",   // 主题色
    val monthlyBudget: Double = 0.0  // 月预算
)
