/*
 * Turns each emitted pair of bill lists into a RecorderBundle for the same recorder and date
 * range, adding a member ranking fetched at that moment, and forwards it to the upstream
 * collector.
 */
package com.galtenor.xiaogou.ui.statistics

class RecorderBillsCollector<T>(
    private val upstream: kotlinx.coroutines.flow.FlowCollector<RecorderBundle>,
    private val viewModel: StatisticsViewModel,
    private val recorderId: String,
    private val params: RecorderRange
) : kotlinx.coroutines.flow.FlowCollector<T> {
    override suspend fun emit(value: T) {
        // The pair's first list is treated as bills and the second as expenses.
        val billsResult = value as Pair<List<com.galtenor.xiaogou.data.collab.CollabBill>, List<com.galtenor.xiaogou.data.collab.CollabBill>>
        val bills = billsResult.first
        val expenses = billsResult.second
        // The ranking is fetched again on every emission, so each bundle carries members for the
        // current range.
        val members = viewModel.collabRepository.getMemberRanking(recorderId, params.start, params.end)
        upstream.emit(RecorderBundle(params, bills, expenses, members))
    }
}
