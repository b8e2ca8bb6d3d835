/*
 * A flow adapter that maps each Transaction through o4.a, keeping order and count, and emits the
 * resulting list; an empty list passes on as empty.
 */
package com.galtenor.xiaogou.ui.home

import com.google.android.gms.internal.mlkit_vision_common.o4
import com.galtenor.xiaogou.data.model.Transaction
import kotlinx.coroutines.flow.FlowCollector

/** 将当月交易列表逐条转换后发往下游。 */
class MonthTransactionCollector(private val upstream: FlowCollector<List<Any>>) : FlowCollector<List<Transaction>> {
    override suspend fun emit(value: List<Transaction>) {
        upstream.emit(value.map { o4.a(it) })
    }
}
