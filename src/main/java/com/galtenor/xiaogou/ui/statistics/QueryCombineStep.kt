/*
 * Turns the combined upstream values into a single AggQuery and emits it. The third part of the
 * triple in slot 0 is a month offset, from which a six-month trend window ending at the selected
 * month is built. Slots 1, 5, 6 and 2 are passed through unchanged. Slot order must match the
 * upstream combine, because a wrong type at any index throws ClassCastException.
 */
package com.galtenor.xiaogou.ui.statistics

import com.galtenor.xiaogou.data.collab.LedgerModeManager
import java.util.Calendar
import kotlinx.coroutines.flow.FlowCollector

internal class QueryCombineStep(private val model: StatisticsViewModel) {

        suspend operator fun invoke(collector: FlowCollector<AggQuery?>, it: Array<Any?>) {
            @Suppress("UNCHECKED_CAST")
            val pickTriple = it[0] as Triple<String, String, Int>
            val monthOffset = pickTriple.third
            val monthFmt = StatisticsViewModel.monthFormat
            // Trend range: first day five months back up to the last day of the selected month
            val startCal = Calendar.getInstance()
            // The start month is moved first and then pinned to day 1. With offset 0, this lands
            // on the first day five months before the current month.
            startCal.add(Calendar.MONTH, monthOffset - 5)
            startCal.set(Calendar.DAY_OF_MONTH, 1)
            val trendStart = monthFmt.format(startCal.time)
            val endCal = Calendar.getInstance()
            endCal.add(Calendar.MONTH, monthOffset)
            // getActualMaximum is read after the month shift, so the window ends on day 28, 29, 30
            // or 31 as that month requires.
            endCal.set(Calendar.DAY_OF_MONTH, endCal.getActualMaximum(Calendar.DAY_OF_MONTH))
            val trendEnd = monthFmt.format(endCal.time)
            @Suppress("UNCHECKED_CAST")
            val aggQ = AggQuery(
                pickTriple.first,
                pickTriple.second,
                trendStart,
                trendEnd,
                it[1] as Long,
                it[5] as LedgerModeManager.Mode,
                it[6] as String,
                it[2] as Set<String>,
            )
            collector.emit(aggQ)
        }
    }
