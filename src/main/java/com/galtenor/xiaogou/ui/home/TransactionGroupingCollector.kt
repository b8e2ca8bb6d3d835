/*
 * A flow adapter that groups bills by date into a map of category colour lists and emits the map
 * downstream.
 */
package com.galtenor.xiaogou.ui.home

import com.galtenor.xiaogou.util.CategoryCatalog
import kotlinx.coroutines.flow.FlowCollector
import app.ledger.model.LedgerBill

/** 按日期分组账单，并将每组映射为分类颜色列表。 */
class TransactionGroupingCollector(private val upstream: FlowCollector<Map<String, List<Int>>>) : FlowCollector<List<LedgerBill>> {
    override suspend fun emit(value: List<LedgerBill>) {
        // groupBy keeps dates in first-seen order and bills in order within each date, so bills on
        // d1, d2 and d1 give {d1: [c1, c3], d2: [c2]}. An empty list emits an empty map.
        val mapped = value.groupBy { it.date }.mapValues { (_, grouped) ->
            grouped.map { CategoryCatalog.getColor(it.category) }
        }
        upstream.emit(mapped)
    }
}
