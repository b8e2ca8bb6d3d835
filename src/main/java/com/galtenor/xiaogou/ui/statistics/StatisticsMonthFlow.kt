/*
 * Picks the transaction stream for a date range by ledger mode and re-emits everything it
 * produces. The five-part query gives date bounds, selected account, mode, ledger id and seed;
 * personal mode reads the local ledger repository, and collaborative mode observes bills from the
 * collaboration repository.
 */
package com.galtenor.xiaogou.ui.statistics

import com.galtenor.xiaogou.data.collab.IndexedFlow
import com.galtenor.xiaogou.data.collab.LedgerModeManager
import com.galtenor.xiaogou.ui.capital.CapitalFlowSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

@Suppress("UNCHECKED_CAST")
private suspend fun FlowCollector<Any?>.emitMonthFlow(
    q: Quint<Pair<String, String>, Long, LedgerModeManager.Mode, String, String>,
    viewModel: StatisticsViewModel
) {
    val (bounds, selectedAccountId, mode, ledgerId, seed) = q
    val (startDate, endDate) = bounds
    val src: Flow<Any?> = when (mode) {
        LedgerModeManager.Mode.PERSONAL -> {
            val flow =
                if (selectedAccountId == 0L)
                    viewModel.ledgerRepository.getTransactionsBetween(startDate, endDate)
                else
                    viewModel.ledgerRepository.getTransactionsForAccount(startDate, endDate, selectedAccountId)
            IndexedFlow(flow, 14)
        }
        LedgerModeManager.Mode.COLLABORATIVE -> {
            val raw = viewModel.collabRepository.observeBillsInRange(ledgerId, startDate, endDate)
            // The raw bill stream is wrapped together with seed before being forwarded.
            CapitalFlowSource(raw, seed, 1)
        }
    }
    emitAll(src)
}
