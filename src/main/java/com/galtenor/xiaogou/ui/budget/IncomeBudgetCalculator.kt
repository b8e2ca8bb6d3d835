/*
 * Works like the expense calculator but ranks the categories by bill count, so each
 * emission is recomputed from the full bill list received.
 */
package com.galtenor.xiaogou.ui.budget

import kotlinx.coroutines.flow.FlowCollector
import app.ledger.model.LedgerBill

class IncomeBudgetCalculator(
    private val upstream: FlowCollector<List<CategoryRank>>,
    private val viewModel: BudgetDetailViewModel
) : kotlinx.coroutines.flow.FlowCollector<List<LedgerBill>> {
    override suspend fun emit(value: List<LedgerBill>) {
        upstream.emit(viewModel.buildCategorySummaries(value, BudgetFieldSelector.COUNT))
    }
}
