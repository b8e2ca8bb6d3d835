/*
 * Turns each month offset emitted by the upstream flow into a range label for that month and
 * forwards the string downstream.
 */
package com.galtenor.xiaogou.ui.home

// Maps a month offset from now to a "MM.01-MM.dd" range label.
class MonthRangeCollector : kotlinx.coroutines.flow.FlowCollector<kotlin.Any?> {
    private val downstream: kotlinx.coroutines.flow.FlowCollector<kotlin.Any?>

    constructor(a: kotlinx.coroutines.flow.FlowCollector<kotlin.Any?>) {
        downstream = a
    }

    override suspend fun emit(value: kotlin.Any?) {
        val offset: kotlin.Int = (value as kotlin.Number).toInt()
        // Adding months to today's calendar handles year rollover; an offset of -1 in January
        // yields December of the previous year.
        val calendar = java.util.Calendar.getInstance().apply { add(java.util.Calendar.MONTH, offset) }
        val month: kotlin.Int = calendar.get(java.util.Calendar.MONTH) + 1
        // getActualMaximum gives the real month length, e.g. 29 for a leap-year February, making
        // the label 02.01-02.29.
        val lastDay: kotlin.Int = calendar.getActualMaximum(java.util.Calendar.DAY_OF_MONTH)
        downstream.emit(String.format(java.util.Locale.US, "%02d.01-%02d.%02d", month, month, lastDay))
    }
}
