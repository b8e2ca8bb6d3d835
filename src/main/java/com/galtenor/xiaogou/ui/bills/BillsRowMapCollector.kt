/*
 * Wraps a downstream collector so that every emitted value first passes through the view model's
 * row transform.
 */
package com.galtenor.xiaogou.ui.bills

import androidx.paging.F0_2
import androidx.paging.f

/**
 * Applies the bills row transform to every paging page before passing it on.
 */
class BillsRowMapCollector(
    val downstream: kotlinx.coroutines.flow.FlowCollector<F0_2<Any>>,
    val viewModel: BillsListViewModel,
    val lookup: Map<*, *>,
    val expanded: Boolean
) : kotlinx.coroutines.flow.FlowCollector<F0_2<Any>> {
    override suspend fun emit(value: F0_2<Any>) {
        // The transform is rebuilt from lookup and expanded on each emission and passed to f, and
        // the result goes downstream in arrival order.
        downstream.emit(value.f(viewModel.rowsTransform(lookup, expanded)))
    }
}
