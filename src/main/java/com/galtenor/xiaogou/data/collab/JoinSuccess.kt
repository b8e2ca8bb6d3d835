/*
 * Collaboration event carrying the joined ledger, printed as Success(ledger=...).
 */
package com.galtenor.xiaogou.data.collab

/** 加入成功 */
data class JoinSuccess(val ledger: CollabLedger) : CollabEvent() {
    override fun toString(): String = "Success(ledger=$ledger)"
}
