/*
 * Forwards each emitted transaction list downstream after converting every element through o4.a.
 */
package com.galtenor.xiaogou.ui.statistics

import com.google.android.gms.internal.mlkit_vision_common.o4
import com.galtenor.xiaogou.data.model.Transaction
import kotlinx.coroutines.flow.FlowCollector

class TransactionListCollector(private val upstream: FlowCollector<List<Any?>>) : FlowCollector<List<Transaction>> {
    override suspend fun emit(value: List<Transaction>) {
        // The output keeps the input's order and size, so an empty list is forwarded as an empty
        // list.
        upstream.emit(value.map { o4.a(it) })
    }
}
