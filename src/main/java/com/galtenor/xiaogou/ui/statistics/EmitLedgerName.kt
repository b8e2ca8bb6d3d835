/*
 * Fetches the ledger by id and emits its name, or a fixed default label when the fetch returns
 * null.
 */
package com.galtenor.xiaogou.ui.statistics

import kotlinx.coroutines.flow.FlowCollector

internal suspend fun StatisticsViewModel.emitLedgerName(collector: FlowCollector<String>, ledgerId: String) {
    val ledger = collabRepository.fetchLedger(ledgerId)
    collector.emit(ledger?.name ?: "协同账本")
}
