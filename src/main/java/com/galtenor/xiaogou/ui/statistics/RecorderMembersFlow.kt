/*
 * Pairs the ledger mode with the user id and returns both unchanged.
 */
package com.galtenor.xiaogou.ui.statistics

import com.galtenor.xiaogou.data.collab.LedgerModeManager

internal suspend fun recorderMembersFlow(
    mode: LedgerModeManager.Mode,
    userId: String,
): Pair<LedgerModeManager.Mode, String> = Pair(mode, userId)
