/*
 * Emits whether each number is negative after truncation to Int, so -0.5 reports false.
 */
package com.galtenor.xiaogou.ui.home

import kotlinx.coroutines.flow.FlowCollector

class NegativeAmountFlowCollector(
    private val upstream: FlowCollector<Boolean>
) : FlowCollector<Number> {
    override suspend fun emit(value: Number) {
        upstream.emit(value.toInt() < 0)
    }
}
