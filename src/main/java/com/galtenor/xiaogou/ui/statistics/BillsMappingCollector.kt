/*
 * Wraps a downstream collector so that each emitted transaction list is passed on with every
 * element mapped through o4.a.
 */
package com.galtenor.xiaogou.ui.statistics

import com.google.android.gms.internal.mlkit_vision_common.o4
import com.galtenor.xiaogou.data.model.Transaction
import kotlinx.coroutines.flow.FlowCollector

class BillsMappingCollector(private val downstream: FlowCollector<List<Any?>>) :
    FlowCollector<List<Transaction>> {
    override suspend fun emit(value: List<Transaction>) =
        downstream.emit(value.map { o4.a(it) })
}
