/*
 * Turns each list of bill records into one string showing their total expense and forwards it to
 * the wrapped collector.
 */
package com.galtenor.xiaogou.ui.bills

import com.galtenor.xiaogou.data.collab.CollabUtil
import app.data.dao.BillRecord
import kotlinx.coroutines.flow.FlowCollector

class ExpenseTotalCollector(val upstream: FlowCollector<String>) : FlowCollector<List<BillRecord>> {
    override suspend fun emit(value: List<BillRecord>) {
        // An empty list sums to zero.
        val expense = value.sumOf { it.expense }
        val s = CollabUtil.concat("¥", BillsListViewModel.amountFormat.format(expense))
        upstream.emit(s)
    }
}
