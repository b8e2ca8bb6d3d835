/*
 * Turns each emitted month offset into a year-and-month label for the month that far from the
 * current date.
 */
package com.galtenor.xiaogou.ui.home

import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.flow.FlowCollector

/** Maps a month offset from now to a "year/month" label. */
class MonthLabelFlowCollector(
    private val upstream: FlowCollector<String>
) : FlowCollector<Number> {
    override suspend fun emit(value: Number) {
        // toInt truncates, so an offset of 1.7 acts as 1.
        val offset = value.toInt()
        val cal = Calendar.getInstance()
        // Calendar rolls across year boundaries, so an offset of -2 in January yields November of
        // the previous year.
        cal.add(Calendar.MONTH, offset)
        val year = cal.get(Calendar.YEAR)
        // Calendar months are zero-based, hence the +1.
        val month = cal.get(Calendar.MONTH) + 1
        // Locale.US keeps the numbers in ASCII digits whatever the device locale is.
        upstream.emit(String.format(Locale.US, "%d年%d月", year, month))
    }
}
