/*
 * Suspends until downstream has accepted each mapped list, so lists keep their order and none are
 * buffered or dropped.
 */
package com.galtenor.xiaogou.ui.statistics

import com.google.android.gms.internal.mlkit_vision_common.o4
import com.galtenor.xiaogou.data.model.Transaction
import kotlinx.coroutines.flow.FlowCollector

/**
 * Converts every transaction of an emitted list and forwards the new list downstream.
 */
class TransactionListMapper(
    @JvmField val downstream: FlowCollector<Any?>
) : FlowCollector<List<Transaction>> {

    override suspend fun emit(value: List<Transaction>) {
        downstream.emit(value.map { o4.a(it) })
    }
}
