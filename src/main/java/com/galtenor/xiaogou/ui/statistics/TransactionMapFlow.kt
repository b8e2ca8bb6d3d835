/*
 * Passes each received Transaction through o4.a. It forwards the results to the wrapped collector
 * as a list with the same length and order.
 */
package com.galtenor.xiaogou.ui.statistics

import com.google.android.gms.internal.mlkit_vision_common.o4
import com.galtenor.xiaogou.data.model.Transaction
import kotlinx.coroutines.flow.FlowCollector

class TransactionMapFlow(private val downstream: FlowCollector<List<Any>>) : FlowCollector<List<Transaction>> {
    override suspend fun emit(value: List<Transaction>) {
        downstream.emit(value.map { o4.a(it) })
    }
}
