/*
 * Formats each emitted Double with HomeViewModel.moneyFormat and passes the formatted result
 * downstream.
 */
package com.galtenor.xiaogou.ui.home

import kotlinx.coroutines.flow.FlowCollector

class DoubleFormatCollector(private val downstream: FlowCollector<Any>) : FlowCollector<Double> {
    override suspend fun emit(value: Double) {
        downstream.emit(HomeViewModel.moneyFormat.format(value.toDouble()))
    }
}
