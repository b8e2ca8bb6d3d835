/*
 * Groups ledger bills by date and forwards one DayData per date, holding that date's income and
 * expense totals.
 */
package com.galtenor.xiaogou.ui.bills

import kotlinx.coroutines.flow.FlowCollector
import app.ledger.model.LedgerBill

class GroupedTotalsCollector(val upstream: FlowCollector<Map<String, DayData>>) : FlowCollector<List<LedgerBill>> {
    override suspend fun emit(value: List<LedgerBill>) {
        val groups = value.groupBy { it.date }
        // The type match is exact, so a bill whose type is neither "income" nor "expense" counts
        // toward neither total.
        val totals = groups.mapValues { (_, items) ->
            DayData(
                items.filter { it.type == "income" }.sumOf { it.amount },
                items.filter { it.type == "expense" }.sumOf { it.amount }
            )
        }
        upstream.emit(totals)
    }
}
