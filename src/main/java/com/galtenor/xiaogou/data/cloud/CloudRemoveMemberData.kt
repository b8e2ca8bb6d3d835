/*
 * Holds a ledger id and a target user id, both empty strings by default.
 */
package com.galtenor.xiaogou.data.cloud

data class CloudRemoveMemberData(
    val ledgerId: String = "",
    val targetUserId: String = ""
)
