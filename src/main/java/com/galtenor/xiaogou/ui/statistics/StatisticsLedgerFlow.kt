/*
 * Chooses a ledger-name source by ledger mode and forwards everything it emits to the collector.
 * Personal mode wraps a fixed name, while collaborative mode asks the view model once for the
 * current ledger name for me.
 */
package com.galtenor.xiaogou.ui.statistics

import com.galtenor.xiaogou.data.collab.LedgerModeManager
import com.galtenor.xiaogou.ui.budget.BudgetSourceFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow

@Suppress("UNCHECKED_CAST")
private suspend fun FlowCollector<Any?>.emitLedgerFlow(
    params: Triple<LedgerModeManager.Mode, String, String>,
    viewModel: StatisticsViewModel
) {
    val (mode, me, found) = params
    val src: Flow<Any?> = when (mode) {
        LedgerModeManager.Mode.PERSONAL ->
            BudgetSourceFlow(5, if (found.isBlank()) "个人账本" else found)
        LedgerModeManager.Mode.COLLABORATIVE ->
            flow { emit(viewModel.currentLedgerName(me)) }
    }
    emitAll(src)
}
