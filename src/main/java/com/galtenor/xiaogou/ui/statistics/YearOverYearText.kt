/*
 * Formats the percentage change between a current and a previous value as colored text. Each pair
 * is reduced to one number for q.mode. The colors flip in expense mode, so a rise shows red for
 * expenses and green otherwise.
 */
package com.galtenor.xiaogou.ui.statistics

import com.galtenor.xiaogou.R
import java.util.Locale
import kotlin.math.abs

internal fun yearOverYearText(
    vm: StatisticsViewModel,
    q: ComparisonFilter,
    current: Pair<Double, Double>,
    previous: Pair<Double, Double>
): ColoredText {
    val cur = vm.valueForType(current.first, current.second, q.mode)
    val prev = vm.valueForType(previous.first, previous.second, q.mode)

    val isExpense = q.mode == "expense"
    val upColorId = if (isExpense) R.color.com_red else R.color.com_green
    val downColorId = if (isExpense) R.color.com_green else R.color.com_red
    val flatColorId = R.color.com_text_dimmed

    // Values within 0.001 of zero count as zero. When only the previous value is zero, the result
    // is the new-entry string, which also avoids dividing by zero.
    if (abs(prev) < 0.001 && abs(cur) < 0.001) {
        return ColoredText("\u2014", flatColorId)
    }
    if (abs(prev) < 0.001) {
        return ColoredText(vm.context.getString(R.string.stat_yoy_new), flatColorId)
    }

    val change = ((cur - prev) / prev) * 100.0
    // A change under 0.05% would print as 0.0% anyway, so it gets the neutral color and no arrow.
    // Example: prev 200 and cur 250 give 25.0, shown as a rise of 25.0%.
    if (abs(change) < 0.05) return ColoredText("0.0%", flatColorId)

    return if (change > 0) {
        ColoredText("\u2191${String.format(Locale.US, "%.1f", change)}%", upColorId)
    } else {
        ColoredText("\u2193${String.format(Locale.US, "%.1f", abs(change))}%", downColorId)
    }
}
