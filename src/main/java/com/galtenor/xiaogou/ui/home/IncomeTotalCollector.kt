/*
 * Reduces each emitted list of LedgerBill to a single income total and forwards it as a formatted
 * string.
 */
package com.galtenor.xiaogou.ui.home

// Sums the income entries of a bill list and emits the formatted total.
class IncomeTotalCollector : kotlinx.coroutines.flow.FlowCollector<kotlin.Any?> {
    private val downstream: kotlinx.coroutines.flow.FlowCollector<kotlin.Any?>

    constructor(a: kotlinx.coroutines.flow.FlowCollector<kotlin.Any?>) {
        downstream = a
    }

    override suspend fun emit(value: kotlin.Any?) {
        val list: kotlin.collections.List<app.ledger.model.LedgerBill> = value as kotlin.collections.List<app.ledger.model.LedgerBill>
        // Only entries whose type is exactly "income" count; an empty or all-expense list sums to
        // 0.0, which is still formatted and emitted.
        val total =
            list.filter { it.type == "income" }
                .sumOf { it.amount }
        downstream.emit(com.galtenor.xiaogou.ui.home.HomeViewModel.amountFormat.format(total))
    }
}
