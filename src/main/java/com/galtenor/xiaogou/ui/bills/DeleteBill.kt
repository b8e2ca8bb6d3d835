/*
 * Deletes a bill from the ledger that LedgerModeStore currently holds, through the collaboration
 * repository.
 */
package com.galtenor.xiaogou.ui.bills

import com.galtenor.xiaogou.data.collab.LedgerModeStore
import com.galtenor.xiaogou.ui.home.BillDisplayItem

suspend fun deleteBill(vm: BillsListViewModel, bill: BillDisplayItem) {
    // The ledger id is read once when the call runs.
    val ledgerId = LedgerModeStore.ledgerIdFlow.value
    vm.collabRepository.deleteBill(ledgerId, bill.id)
}
