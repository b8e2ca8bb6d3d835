/*
 * Maps each number to whether its truncated integer value is negative, so -0.5 becomes 0 and
 * yields false.
 */
package com.galtenor.xiaogou.ui.capital

import kotlinx.coroutines.flow.FlowCollector

/** Emits true when the incoming number is negative. */
class NegativeBalanceMapper(private val downstream: kotlinx.coroutines.flow.FlowCollector<Boolean>) : FlowCollector<Number> {
    override suspend fun emit(v: Number) { downstream.emit(v.toInt() < 0) }
}
