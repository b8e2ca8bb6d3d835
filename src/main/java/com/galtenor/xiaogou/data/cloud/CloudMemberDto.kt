/*
 * Links one user to one ledger with a role; joinedAt is nullable and defaults to zero.
 */
package com.galtenor.xiaogou.data.cloud

data class CloudMemberDto(
    val ledgerId: String,
    val userId: String,
    val userName: String,
    val role: String,
    val joinedAt: Long? = 0L,
)
