/*
 * Bundles the inputs of one statistics query: start/end and sixStart/sixEnd bounds, account id,
 * ledger mode, ledger id and category set.
 */
package com.galtenor.xiaogou.ui.statistics

import com.galtenor.xiaogou.data.collab.LedgerModeManager

data class AggQuery(
    val start: String,
    val end: String,
    val sixStart: String,
    val sixEnd: String,
    val accId: Long,
    val mode: LedgerModeManager.Mode,
    val ledgerId: String,
    val cats: Set<String>
)
