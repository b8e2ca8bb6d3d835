/*
 * Builds the header shown above a bill row when its date differs from the previous row's, with
 * today/yesterday labels and that day's positive totals.
 */
package com.galtenor.xiaogou.ui.bills

import stats.DayTotals
import java.util.Calendar
import java.util.Date

/** Date header placed before [current] when its date differs from [prev]'s; null otherwise. */
internal suspend fun billHeader(
    prev: BillRow?,
    current: BillRow?,
    totals: List<DayTotals>,
): BillsBase? {
    if (current == null) return null
    val date = current.bill.date
    if (prev != null && prev.bill.date == date) return null
    val today = BillsListViewModel.dateFormat.format(Date())
    val yCal = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -1) }
    val yesterday = BillsListViewModel.dateFormat.format(yCal.time)
    // Other dates drop their first five characters, each dash becomes 月, and 日 is appended.
    val label = when (date) {
        today -> "今天"
        yesterday -> "昨天"
        else -> date.substring(5).replace('-', '月') + "日"
    }
    // A day missing from totals defaults to zero, which leaves both amount strings empty.
    val dayTotal = totals.firstOrNull { it.date == date }
    val inc = dayTotal?.income ?: 0.0
    val exp = dayTotal?.expense ?: 0.0
    return HeaderRow(
        date, label,
        if (inc > 0) "收 +¥${BillsListViewModel.amountFormat.format(inc)}" else "",
        if (exp > 0) "支 -¥${BillsListViewModel.amountFormat.format(exp)}" else "",
    )
}
