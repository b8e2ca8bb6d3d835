/*
 * Adapts a collector of bill-entity lists so it accepts collaborative bill lists, mapping every
 * element before forwarding the whole list downstream.
 */
package com.galtenor.xiaogou.data.collab

import app.ledger.model.LedgerBill
import com.google.android.gms.internal.mlkit_vision_common.f3
import kotlinx.coroutines.flow.FlowCollector

/**
 * 将 CollabBill 列表映射为 LedgerBill 列表后发给下游。
 */
class CollabBillMapper(
    val downstream: FlowCollector<List<LedgerBill>>,
) : FlowCollector<List<CollabBill>> {
    override suspend fun emit(value: List<CollabBill>) {
        downstream.emit(value.map { f3.a(it) })
    }
}
