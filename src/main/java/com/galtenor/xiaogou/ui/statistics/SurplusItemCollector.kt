/*
 * Turns each aggregated statistics value into display rows for the surplus list and emits them to
 * the downstream collector, one list per upstream emission. Rows are sorted with StatisticsSorter
 * in mode 2 before they are emitted.
 */
package com.galtenor.xiaogou.ui.statistics

import kotlinx.coroutines.flow.FlowCollector

class SurplusItemCollector(private val downstream: FlowCollector<List<SurplusItem>>) : FlowCollector<StatAgg> {
    override suspend fun emit(value: StatAgg) {
        val items = value.daysFiltered.map {
            // dateText drops the first five characters of a yyyy-MM-dd date and swaps dashes for
            // slashes, giving MM/dd.
            SurplusItem(
                dateText = it.date.substring(5).replace("-", "/"),
                expenseText = "-" + StatisticsViewModel.amountFormat.format(it.expense),
                incomeText = "+" + StatisticsViewModel.amountFormat.format(it.income),
                surplusText = (if ((it.income - it.expense) >= 0.0) "+" else "") + StatisticsViewModel.amountFormat.format(it.income - it.expense)
            )
        }.sortedWith(StatisticsSorter(2))
        // An empty daysFiltered still emits an empty list, so the list is cleared rather than left
        // stale.
        this.downstream.emit(items)
    }
}
