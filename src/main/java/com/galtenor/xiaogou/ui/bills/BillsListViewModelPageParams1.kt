/*
 * Builds the starting page parameters from a date-range pair, mode, ledger id and sort, with every
 * filter empty and categoryIds null.
 */
package com.galtenor.xiaogou.ui.bills

import com.galtenor.xiaogou.data.collab.LedgerModeManager

class BillsListViewModelPageParams1 {
    suspend operator fun invoke(
        dr: Pair<String, String>,
        mode: LedgerModeManager.Mode,
        lid: String,
        sort: BillsListViewModel.SortMode
    ): BillsPageParams {
        return BillsPageParams(
            dr.first, dr.second, mode, lid, BillsFilters("", "", null, "", "", ""),
            sort
        )
    }
}
