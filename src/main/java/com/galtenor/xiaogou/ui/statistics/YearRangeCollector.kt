/*
 * Turns a year offset relative to the current year into that year's number and its first and last
 * day as yyyy-MM-dd strings.
 */
package com.galtenor.xiaogou.ui.statistics

import kotlinx.coroutines.flow.FlowCollector

class YearRangeCollector(private val upstream: FlowCollector<Triple<Int, String, String>>) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        // The offset is added to the current date, so 0 keeps this year and -1 gives the previous
        // year.
        val cal = java.util.Calendar.getInstance().apply { add(java.util.Calendar.YEAR, value) }
        val y = cal.get(java.util.Calendar.YEAR)
        // Locale.US keeps the digits ASCII on any device locale, and %04d pads a year such as 987
        // to 0987.
        val start = String.format(java.util.Locale.US, "%04d-01-01", y)
        val end   = String.format(java.util.Locale.US, "%04d-12-31", y)
        upstream.emit(Triple(y, start, end))
    }
}
