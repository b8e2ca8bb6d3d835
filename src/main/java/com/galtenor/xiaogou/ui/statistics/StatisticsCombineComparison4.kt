/*
 * Emits a ComparisonFilter built from a four-element array cast slot by slot; a slot of the wrong
 * type throws ClassCastException.
 */
package com.galtenor.xiaogou.ui.statistics

import kotlinx.coroutines.flow.FlowCollector

@Suppress("UNCHECKED_CAST")
private suspend fun FlowCollector<ComparisonFilter>.emitComparisonFilterFromCombine(values: Array<Any?>) {
    val granularity = values[0] as StatisticsViewModel.Granularity
    emit(ComparisonFilter(granularity, values[1] as Int, values[2] as String, values[3] as Long))
}
