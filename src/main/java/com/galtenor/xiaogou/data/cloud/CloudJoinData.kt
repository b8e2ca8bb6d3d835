/*
 * Pairs a ledger with the current user's role and whether they were already a member.
 */
package com.galtenor.xiaogou.data.cloud

data class CloudJoinData(
    /** 当前用户原本就是成员时为 true。 */
    val alreadyMember: Boolean = false,
    val ledger: CloudLedgerDto,
    val myRole: String,
)
