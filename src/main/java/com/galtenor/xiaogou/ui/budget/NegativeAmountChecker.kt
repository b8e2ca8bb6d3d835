/*
 * Maps each integer to whether it is negative, so zero emits false.
 */
package com.galtenor.xiaogou.ui.budget

import kotlinx.coroutines.flow.FlowCollector

class NegativeAmountChecker(private val upstream: FlowCollector<Boolean>) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        upstream.emit(value < 0)
    }
}
