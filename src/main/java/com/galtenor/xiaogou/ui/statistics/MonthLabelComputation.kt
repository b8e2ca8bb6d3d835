/*
 * Builds the period label for a granularity. CUSTOM formats the given start and end strings, and
 * every other case shifts the current date by dir units.
 */
package com.galtenor.xiaogou.ui.statistics

import java.util.Calendar

/** 统计 VM 内部组合：根据 Granularity + 起止日期 + 偏移量算出周期标签（CUSTOM / WEEK / QUARTER / YEAR，其余按月），拆自 StatisticsViewModel 的 monthLabel 流。 */
internal class MonthLabelComputation {
    operator fun invoke(triple: Triple<String, String, Int>, g: StatisticsViewModel.Granularity): String {
        val (start, end, dir) = triple
        return when (g) {
            StatisticsViewModel.Granularity.CUSTOM -> {
                "${start.substring(5).replace("-", "/")}-${end.substring(5).replace("-", "/")}"
            }
            StatisticsViewModel.Granularity.WEEK -> {
                // A Monday week start changes which WEEK_OF_YEAR number is reported around week
                // boundaries.
                val cal = Calendar.getInstance().apply { firstDayOfWeek = Calendar.MONDAY }
                cal.add(Calendar.WEEK_OF_YEAR, dir)
                val week = cal.get(Calendar.WEEK_OF_YEAR)
                val month = cal.get(Calendar.MONTH)
                val year = cal.get(Calendar.YEAR) + when {
                    week == 1 && month == Calendar.DECEMBER -> 1
                    week >= 52 && month == Calendar.JANUARY -> -1
                    else -> 0
                }
                "${year}年 第${week}周"
            }
            StatisticsViewModel.Granularity.QUARTER -> {
                val cal = Calendar.getInstance().apply { add(Calendar.MONTH, dir * 3) }
                "${cal.get(Calendar.YEAR)}年 第${cal.get(Calendar.MONTH) / 3 + 1}季度"
            }
            StatisticsViewModel.Granularity.YEAR -> {
                val cal = Calendar.getInstance().apply { add(Calendar.YEAR, dir) }
                "${cal.get(Calendar.YEAR)}年"
            }
            else -> {
                // Any other granularity is labeled as a month via the shared monthFormat.
                StatisticsViewModel.monthFormat.format(Calendar.getInstance().apply { add(Calendar.MONTH, dir) }.time)
            }
        }
    }
}
