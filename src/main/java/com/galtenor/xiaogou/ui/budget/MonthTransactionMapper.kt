/*
 * Adapts a collector of ledger bills to accept transaction lists, mapping each element one-to-one
 * before forwarding the result downstream.
 */
package com.galtenor.xiaogou.ui.budget

import com.google.android.gms.internal.mlkit_vision_common.o4
import com.galtenor.xiaogou.data.model.Transaction
import kotlinx.coroutines.flow.FlowCollector
import app.ledger.model.LedgerBill

class MonthTransactionMapper(private val upstream: FlowCollector<List<LedgerBill>>) : FlowCollector<List<Transaction>> {
    override suspend fun emit(value: List<Transaction>) {
        // List order and size are kept, so an empty input still emits an empty list.
        upstream.emit(value.map { o4.a(it) })
    }
}
