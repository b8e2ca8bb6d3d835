/*
 * Wraps a downstream collector and picks one of two view model transforms for each emission, by
 * the fixed useFilter flag.
 */
package com.galtenor.xiaogou.ui.bills

import androidx.paging.F0_2
import androidx.paging.e
import androidx.paging.f

/**
 * Transforms each paging page in one of two ways, depending on [useFilter],
 * before passing it on.
 */
class BillsFilterCollector(
    val downstream: kotlinx.coroutines.flow.FlowCollector<F0_2<Any>>,
    val useFilter: Boolean,
    val viewModel: BillsListViewModel,
    val items: List<*>
) : kotlinx.coroutines.flow.FlowCollector<F0_2<Any>> {
    override suspend fun emit(value: F0_2<Any>) {
        // When useFilter is true, plainRowsTransform goes to f and items is ignored; otherwise
        // filterTransform built from items goes to e.
        val mapped = if (useFilter) {
            value.f(viewModel.plainRowsTransform())
        } else {
            value.e(viewModel.filterTransform(items))
        }
        // Each emission sends exactly one value downstream.
        downstream.emit(mapped)
    }
}
