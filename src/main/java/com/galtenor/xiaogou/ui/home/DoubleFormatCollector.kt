/*
 * Formats each emitted Double with HomeViewModel.amountFormat and passes the formatted result
 * downstream.
 */
package com.galtenor.xiaogou.ui.home

import kotlinx.coroutines.flow.FlowCollector

class DoubleFormatCollector(private val downstream: FlowCollector<Any>) : FlowCollector<Double> {
    override suspend fun emit(value: Double) {
        downstream.emit(HomeViewModel.amountFormat.format(value.toDouble()))
    }
}
