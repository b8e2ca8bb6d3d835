/*
 * Bundles a ledger with the caller's role; member and invite lists default to empty.
 */
package com.galtenor.xiaogou.data.cloud

data class CloudLedgerDetailData(
    val ledger: CloudLedgerDto,
    val myRole: String,
    val members: List<CloudMemberDto> = emptyList(),
    val invites: List<CloudInviteDto> = emptyList(),
)
