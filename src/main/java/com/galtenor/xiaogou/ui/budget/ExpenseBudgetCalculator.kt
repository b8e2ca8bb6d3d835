/*
 * Turns each incoming bill list into per-category budget summaries and forwards them; the view
 * model ranks the categories by amount.
 */
package com.galtenor.xiaogou.ui.budget

import kotlinx.coroutines.flow.FlowCollector
import app.ledger.model.LedgerBill

class ExpenseBudgetCalculator(
    private val upstream: FlowCollector<List<CategoryRank>>,
    private val viewModel: BudgetDetailViewModel
) : kotlinx.coroutines.flow.FlowCollector<List<LedgerBill>> {
    override suspend fun emit(value: List<LedgerBill>) {
        upstream.emit(viewModel.buildCategorySummaries(value, BudgetFieldSelector.AMOUNT))
    }
}
