/*
 * Emits a month-only label for the month that lies the given number of months from today; for
 * example, offset 1 in December gives 1月.
 */
package com.galtenor.xiaogou.ui.home

import java.util.Calendar
import kotlinx.coroutines.flow.FlowCollector

/** Maps a month offset from now to a month-only label. */
class MonthOffsetFlowCollector(
    private val upstream: FlowCollector<String>
) : FlowCollector<Number> {
    override suspend fun emit(value: Number) {
        val cal = Calendar.getInstance()
        cal.add(Calendar.MONTH, value.toInt())
        upstream.emit("${cal.get(Calendar.MONTH) + 1}月")
    }
}
