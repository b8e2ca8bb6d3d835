/*
 * Holds one bill of a shared ledger, linked by ledgerId, with recorder and payer, split details as
 * one string, and flags for budget exclusion, unsynced edits and soft deletion.
 */
package com.galtenor.xiaogou.data.collab

/**
 * createdAt and updatedAt each read the clock separately, so their defaults may differ slightly.
 */
data class CollabBill(
    val id: String,
    val ledgerId: String,
    val amount: Double,
    val type: String,
    val category: String,
    val note: String = "",
    val date: String,
    val subCategory: String = "",
    /** 是否从本月预算扣除的标记 */
    val excludeFromBudget: Boolean = false,
    /** 记录人 ID */
    val createdBy: String,
    /** 记录人名字 */
    val createdByName: String,
    val createdAt: Long = System.currentTimeMillis(),
    val updatedAt: Long = System.currentTimeMillis(),
    /** 付款人成员 ID */
    val payerId: String = "",
    /** 付款人名字 */
    val payerName: String = "",
    /** 拆分明细 */
    val splitDetails: String = "",
    /** 关联图片路径 */
    val imagePath: String = "",
    /** 该账单在本地有未同步到云的改动 */
    val pendingSync: Boolean = false,
    /** 软删除标记 */
    val deleted: Boolean = false,
)
