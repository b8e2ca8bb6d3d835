/*
 * Produces the recorder bundle for a month. Only a collaborative mode with a non-blank ledger id
 * observes bills; any other case emits a bundle with empty lists. The chosen source is forwarded
 * to the collector in full.
 */
package com.galtenor.xiaogou.ui.statistics

import com.galtenor.xiaogou.data.collab.LedgerModeManager
import com.galtenor.xiaogou.ui.budget.BudgetSourceFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll

@Suppress("UNCHECKED_CAST")
private suspend fun FlowCollector<Any?>.emitRecorderFlow(
    q: Triple<Int, LedgerModeManager.Mode, String>,
    viewModel: StatisticsViewModel
) {
    val (month, me, found) = q
    val option = StatisticsViewModel.buildMonthOption(month)
    val src: Flow<Any?> = if (me == LedgerModeManager.Mode.COLLABORATIVE && found.isNotBlank()) {
        // Bills for the current and previous periods of the month option are paired into a
        // two-element list, current first, and re-emitted whenever either period changes.
        val billsSource = combine(
            viewModel.collabRepository.observeBillsInRange(found, option.start, option.end),
            viewModel.collabRepository.observeBillsInRange(found, option.prevStart, option.prevEnd)
        ) { currentBills, pastBills ->
            listOf(currentBills, pastBills)
        }
        StatisticsQueryFlow(billsSource, viewModel, found, option)
    } else {
        BudgetSourceFlow(5, RecorderBundle(option, emptyList(), emptyList(), emptyList()))
    }
    emitAll(src)
}
