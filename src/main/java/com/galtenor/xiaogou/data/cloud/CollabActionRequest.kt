package com.galtenor.xiaogou.data.cloud

/** 协作操作的请求体，按 `action` 区分操作。 */
data class CollabActionRequest(
    val action: String,
    val name: String? = null,
    val description: String? = null,
    val color: String? = null,
    val ledgerId: String? = null,
    val code: String? = null,
    val maxUses: Int? = null,
    val targetUserId: String? = null,
    val monthlyBudget: Double? = null,
    val bill: CloudBillDto? = null,
    val since: Long? = null
)
