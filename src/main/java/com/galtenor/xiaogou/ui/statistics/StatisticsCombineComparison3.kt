/*
 * Unpacks a four-slot array, casting each slot by position to granularity, Int, String and Long,
 * and emits one ComparisonFilter.
 */
package com.galtenor.xiaogou.ui.statistics

import kotlinx.coroutines.flow.FlowCollector

@Suppress("UNCHECKED_CAST")
private suspend fun FlowCollector<ComparisonFilter>.emitComparisonFilter(values: Array<Any?>) {
    val granularity = values[0] as StatisticsViewModel.Granularity
    emit(ComparisonFilter(granularity, values[1] as Int, values[2] as String, values[3] as Long))
}
