/*
 * Counts each advanced filter that is set: a non-null min, max or extra and a non-empty keyword
 * each add one, so the result is 0 to 4.
 */
package com.galtenor.xiaogou.ui.statistics

/** 统计 VM 内部计数：高级筛选中已设置的项数，拆自 StatisticsViewModel 的 filterCount 流。 */
internal class AdvancedFilterCounter {
    operator fun invoke(min: Double?, max: Double?, keyword: String, extra: String?): Int =
        (if (min != null) 1 else 0) + (if (max != null) 1 else 0) +
            (if (keyword.isNotEmpty()) 1 else 0) + (if (extra != null) 1 else 0)
}
