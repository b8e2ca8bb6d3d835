/*
 * Passes each emitted bill list downstream, keeping only bills whose creatorId equals
 * categoryName; a null categoryName forwards the list unchanged.
 */
package com.galtenor.xiaogou.ui.statistics

import app.ledger.model.LedgerBill

class CategoryFilterCollector(
    val downstream: kotlinx.coroutines.flow.FlowCollector<List<LedgerBill>>,
    val categoryName: String?
) : kotlinx.coroutines.flow.FlowCollector<List<LedgerBill>> {
    override suspend fun emit(value: List<LedgerBill>) {
        val cat = categoryName
        // The property is copied to a local first so the null check smart-casts it for the filter
        // lambda.
        val result = if (cat != null) value.filter { it.creatorId == cat } else value
        downstream.emit(result)
    }
}
