/*
 * Reply data of revokeInvite and updateInviteLimit: the invite code acted on.
 */
package com.galtenor.xiaogou.data.cloud

data class CloudCodeData(
    val code: String = "",
    val maxUses: Int? = null
)
