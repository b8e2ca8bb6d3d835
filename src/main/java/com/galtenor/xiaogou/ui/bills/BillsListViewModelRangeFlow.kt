/*
 * Emits the transaction list and account-name map for the bills screen. The ledger mode picks the
 * source, and the window is the number of months the caller chose.
 */
package com.galtenor.xiaogou.ui.bills

import com.galtenor.xiaogou.data.collab.IndexedFlow
import com.galtenor.xiaogou.data.collab.LedgerModeManager
import com.galtenor.xiaogou.data.model.Transaction
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

internal suspend fun FlowCollector<Pair<List<Transaction>, Map<Long, String>>>.rangeFlow(
    viewModel: BillsListViewModel,
    triple: Triple<Int, LedgerModeManager.Mode, String?>
) {
    val (months, mode, coupleId) = triple
    // monthRange turns the month count into the start and end bounds that both repositories
    // receive.
    val (start, end) = viewModel.monthRange(months)
    when (mode) {
        // Personal transactions are wrapped in IndexedFlow with index 1; collaborative ones come
        // from collabRepository, which receives coupleId even when it is null.
        LedgerModeManager.Mode.PERSONAL -> emitAll(IndexedFlow(viewModel.billRepository.observeTransactions(start, end), 1))
        LedgerModeManager.Mode.COLLABORATIVE -> emitAll(viewModel.collabRepository.observeTransactions(coupleId, start, end))
    }
}
