/*
 * A RowBase list row that pairs a collaborative ledger with its member count.
 */
package com.galtenor.xiaogou.ui.collab

import com.galtenor.xiaogou.data.collab.CollabLedger

/** A collaborative ledger entry displayed in the list. */
data class CollabItem(
    val ledger: CollabLedger,
    val memberCount: Int
) : RowBase() {
    override fun toString(): String = "Collab(ledger=$ledger, memberCount=$memberCount)"
}
