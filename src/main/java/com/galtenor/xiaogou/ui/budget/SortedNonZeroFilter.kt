/*
 * Drops categories whose level is zero, sorts the rest with the budget comparator, and forwards
 * the sorted list downstream.
 */
package com.galtenor.xiaogou.ui.budget

import kotlinx.coroutines.flow.FlowCollector

class SortedNonZeroFilter(private val upstream: FlowCollector<List<CategoryBudget>>) : FlowCollector<List<CategoryBudget>> {
    override suspend fun emit(value: List<CategoryBudget>) {
        upstream.emit(value.filter { it.level != 0 }.sortedWith(BudgetComparator(1)))
    }
}
