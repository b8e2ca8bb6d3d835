/*
 * Maps a summary type key to its total label; null and any unrecognised key fall back to the
 * expense label.
 */
package com.galtenor.xiaogou.ui.statistics

import kotlinx.coroutines.flow.FlowCollector

class SummaryLabelMapper(private val upstream: FlowCollector<String>) :
    FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        val label = when (value as String?) {
            "income" -> "总收入"
            "surplus" -> "总结余"
            else -> "总支出"
        }
        upstream.emit(label)
    }
}
