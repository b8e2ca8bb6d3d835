/*
 * Compares the current and previous period values picked by the filter mode and returns a change
 * text with an arrow and a color resource id.
 */
package com.galtenor.xiaogou.ui.statistics

import com.galtenor.xiaogou.R
import java.util.Locale
import kotlin.math.abs

/** 统计 VM 内部计算：本期与上期数值的环比文本与颜色，拆自 StatisticsViewModel 的 monthOverMonth 流。 */
internal class MonthOverMonthComputation(
    private val owner: StatisticsViewModel,
    private val q: ComparisonFilter
) {

    operator fun invoke(
        cur: Pair<Double, Double>,
        prev: Pair<Double, Double>
    ): MoM {
        val curValue = owner.valueForType(cur.first, cur.second, q.mode)
        val preValue = owner.valueForType(prev.first, prev.second, q.mode)
        // 颜色资源 id：支出上涨与其他类型下跌同色，支出下跌与其他类型上涨同色。仅影响显示颜色。
        val upColor = if (q.mode == "expense") 2131099809 else 2131099825
        val downColor = if (q.mode == "expense") 2131099825 else 2131099809
        // The near-zero checks must run before the division below, which would otherwise divide by
        // a value close to 0.
        return when {
            // 两期数值都接近 0：无变化可言，显示破折号
            abs(preValue) < 0.001 && abs(curValue) < 0.001 -> MoM("—", 2131099819)
            // 仅上期为 0 且本期不为 0：百分比无意义
            abs(preValue) < 0.001 -> MoM(owner.context.getString(R.string.mom_new), 2131099819)
            else -> {
                // Relative change in percent: 120 against 100 gives 20, shown as "↑20.0%". A
                // negative previous value flips the arrow direction.
                val change = (curValue - preValue) / preValue * 100
                when {
                    // 变化幅度小于 0.05%：显示 0.0%
                    abs(change) < 0.05 -> MoM("0.0%", 2131099819)
                    // Locale.US keeps a dot as the decimal separator whatever the device locale
                    // is.
                    change > 0 -> MoM("↑${String.format(Locale.US, "%.1f", change)}%", upColor)
                    else -> MoM("↓${String.format(Locale.US, "%.1f", abs(change))}%", downColor)
                }
            }
        }
    }
}
