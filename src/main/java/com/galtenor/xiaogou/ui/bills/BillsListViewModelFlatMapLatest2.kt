/*
 * Builds a paged bill stream for the ledger mode and sends it through a filtering collector to the
 * downstream collector. The triple supplies the page parameters, a lookup map and a string list.
 * The map goes into FilteredFlow along with a flag for non-date-descending sort and a last
 * argument of 0 for personal or 1 for collaborative.
 */
package com.galtenor.xiaogou.ui.bills

import androidx.paging.D0_2
import com.galtenor.xiaogou.data.collab.LedgerModeManager
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.V0_2

class BillsListViewModelFlatMapLatest2(private val viewModel: BillsListViewModel) {
    suspend operator fun invoke(collector: FlowCollector<Any?>, pr: Triple<BillsPageParams, Map<String, Any?>, List<String>>) {
        val pageParams = pr.first
        val lookupMap = pr.second
        val list = pr.third
        val filters = pageParams.filters
        // True for every sort except DATE_DESC; the same flag reaches both FilteredFlow and
        // BillsFilterCollector.
        val isNotDateDesc = pageParams.sort != BillsListViewModel.SortMode.DATE_DESC
        val pager = when (pageParams.mode) {
            LedgerModeManager.Mode.PERSONAL -> {
                val pager1 = D0_2(BillsListViewModel.pagingConfig, TransactionsQueryFactory(viewModel, pageParams, filters))
                FilteredFlow(pager1.a, viewModel, lookupMap, isNotDateDesc, 0)
            }

            LedgerModeManager.Mode.COLLABORATIVE -> {
                val pager1 = D0_2(BillsListViewModel.pagingConfig, CollabBillsQueryFactory(viewModel, pageParams, filters))
                FilteredFlow(pager1.a, viewModel, lookupMap, isNotDateDesc, 1)
            }
        }
        // A collector that already failed rethrows its stored error
        if (collector is V0_2) {
            throw collector.a
        }
        // The string list goes only to this collector, which wraps the downstream collector before
        // the pager is collected.
        val filterCollector = BillsFilterCollector(collector, isNotDateDesc, viewModel, list)
        pager.collect(filterCollector)
    }
}
