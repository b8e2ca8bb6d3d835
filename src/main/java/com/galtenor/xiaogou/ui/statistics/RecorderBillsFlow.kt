/*
 * Packs dr, the ledger mode and the user id into one triple without changing them.
 */
package com.galtenor.xiaogou.ui.statistics

import com.galtenor.xiaogou.data.collab.LedgerModeManager

internal suspend fun recorderBillsFlow(
    dr: Int,
    mode: LedgerModeManager.Mode,
    userId: String,
): Triple<Int, LedgerModeManager.Mode, String> = Triple(dr, mode, userId)
