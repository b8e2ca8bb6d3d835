/*
 * Packs the mode, ledger id and label into a Triple, in that order and unchanged.
 */
package com.galtenor.xiaogou.ui.statistics

import com.galtenor.xiaogou.data.collab.LedgerModeManager

fun currentLedgerName(
    mode: LedgerModeManager.Mode,
    ledgerId: String,
    label: String
): Triple<LedgerModeManager.Mode, String, String> {
    return Triple(mode, ledgerId, label)
}
