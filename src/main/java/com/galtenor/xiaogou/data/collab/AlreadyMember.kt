package com.galtenor.xiaogou.data.collab

/** 已经是成员 */
data class AlreadyMember(val ledger: CollabLedger) : CollabEvent()
