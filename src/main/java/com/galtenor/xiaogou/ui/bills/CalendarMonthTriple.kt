/*
 * Bundles a month offset, a ledger mode and a string into one Triple.
 */
package com.galtenor.xiaogou.ui.bills

import com.galtenor.xiaogou.data.collab.LedgerModeManager

suspend fun calendarMonthTriple(i: Int, mode: LedgerModeManager.Mode, s: String) = Triple(i, mode, s)
