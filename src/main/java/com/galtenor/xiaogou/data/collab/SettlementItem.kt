package com.galtenor.xiaogou.data.collab

/**
 * 结算条目 — 谁应该向谁支付多少。
 */
data class SettlementItem(
    val fromId: String,
    val fromName: String,
    val toId: String,
    val toName: String,
    val amount: Double
)
