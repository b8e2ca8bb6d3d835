/*
 * Records one payment of amount from one ledger member to another, storing each name beside its
 * user id; createdAt defaults to construction time.
 */
package com.galtenor.xiaogou.data.collab

data class CollabSettlement(
    val id: String,
    val ledgerId: String,
    val fromUserId: String,
    val fromUserName: String,
    val toUserId: String,
    val toUserName: String,
    val amount: Double,
    val note: String = "",
    val settledBy: String,
    val settledByName: String,
    val createdAt: Long = System.currentTimeMillis(),
    val status: String = "active"
)
