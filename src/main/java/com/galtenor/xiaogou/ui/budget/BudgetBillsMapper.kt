/*
 * Takes each emitted list of Transaction, passes every element through o4.a into a new list of the
 * same order and length, and emits that list downstream.
 */
package com.galtenor.xiaogou.ui.budget

import com.google.android.gms.internal.mlkit_vision_common.o4
import com.galtenor.xiaogou.data.model.Transaction
import kotlinx.coroutines.flow.FlowCollector

/** 把上游的交易列表逐条转换后交给下游。 */
class BudgetBillsMapper(
    val downstream: FlowCollector<Any?>,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        val bills = (value as List<Transaction>)
        val mapped: Any =
            (bills.map { o4.a(it) })
        downstream.emit(mapped)
    }
}
