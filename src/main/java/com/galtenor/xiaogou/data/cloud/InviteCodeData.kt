package com.galtenor.xiaogou.data.cloud

/** 邀请码 data。 */
data class InviteCodeData(val inviteCode: String)
