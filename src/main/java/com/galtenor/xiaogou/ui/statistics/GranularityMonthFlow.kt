/*
 * Emits true downstream when the collected value is Granularity.MONTH, and false for null or any
 * other granularity.
 */
package com.galtenor.xiaogou.ui.statistics

import kotlinx.coroutines.flow.FlowCollector

// 把统计粒度映射为“是否按月”。
class GranularityMonthFlow(private val upstream: FlowCollector<Boolean>) :
    FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        upstream.emit((value as StatisticsViewModel.Granularity?) == StatisticsViewModel.Granularity.MONTH)
    }
}
