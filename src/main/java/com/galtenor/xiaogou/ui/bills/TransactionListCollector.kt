/*
 * Adapts a stream of transaction lists into a stream of generic lists by passing each transaction
 * through o4.a and forwarding the result in the same order and size.
 */
package com.galtenor.xiaogou.ui.bills

import com.google.android.gms.internal.mlkit_vision_common.o4
import com.galtenor.xiaogou.data.model.Transaction
import kotlinx.coroutines.flow.FlowCollector

class TransactionListCollector(
    private val downstream: FlowCollector<List<Any?>>
) : FlowCollector<List<Transaction>> {
    override suspend fun emit(value: List<Transaction>) {
        downstream.emit(value.map { o4.a(it) })
    }
}
