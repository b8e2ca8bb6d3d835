/*
 * Describes one invite code for a ledger; timestamps and use counts default to zero.
 */
package com.galtenor.xiaogou.data.cloud

data class CloudInviteDto(
    val code: String,
    val ledgerId: String,
    val createdAt: Long = 0L,
    val expiresAt: Long = 0L,
    val usedCount: Int = 0,
    val maxUses: Int = 0,
)
