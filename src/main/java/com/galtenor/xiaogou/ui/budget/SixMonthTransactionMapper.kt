/*
 * Does the same as the month mapper: it receives transaction lists, maps each element one-to-one
 * and forwards the bill list.
 */
package com.galtenor.xiaogou.ui.budget

import com.google.android.gms.internal.mlkit_vision_common.o4
import com.galtenor.xiaogou.data.model.Transaction
import kotlinx.coroutines.flow.FlowCollector
import app.ledger.model.LedgerBill

class SixMonthTransactionMapper(private val upstream: FlowCollector<List<LedgerBill>>) : FlowCollector<List<Transaction>> {
    override suspend fun emit(value: List<Transaction>) {
        // Every emission is converted and forwarded, including an empty list.
        upstream.emit(value.map { o4.a(it) })
    }
}
