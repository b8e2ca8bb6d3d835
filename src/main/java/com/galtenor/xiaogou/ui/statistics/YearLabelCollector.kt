/*
 * Maps each (year, start, end) triple to a label of the year followed by 年, so 2030 becomes
 * "2030年"; the range strings are ignored.
 */
package com.galtenor.xiaogou.ui.statistics

import kotlinx.coroutines.flow.FlowCollector

class YearLabelCollector(private val upstream: FlowCollector<String>) : FlowCollector<Triple<Int, String, String>> {
    override suspend fun emit(value: Triple<Int, String, String>) {
        val label = "${value.first}年"
        upstream.emit(label)
    }
}
