/*
 * Turns each list of bill records into one string showing their net balance and forwards it to the
 * wrapped collector.
 */
package com.galtenor.xiaogou.ui.bills

import com.galtenor.xiaogou.data.collab.CollabUtil
import app.data.dao.BillRecord
import kotlinx.coroutines.flow.FlowCollector

class BalanceCollector(val upstream: FlowCollector<String>) : FlowCollector<List<BillRecord>> {
    override suspend fun emit(value: List<BillRecord>) {
        // The balance goes negative when expense exceeds income; for example, 50 in and 80 out
        // gives -30.
        val balance = value.sumOf { it.income } - value.sumOf { it.expense }
        val s = CollabUtil.concat("¥", BillsListViewModel.amountFormat.format(balance))
        upstream.emit(s)
    }
}
