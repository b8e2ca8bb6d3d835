/*
 * Counts active statistics filters: one for a partial category selection, one for a non-zero
 * amount filter, plus the advanced count passed in.
 */
package com.galtenor.xiaogou.ui.statistics

import com.galtenor.xiaogou.util.CategoryCatalog

/** 统计 VM 内部组合：已生效筛选项计数（分类部分选中、数值筛选非 0，再加上高级筛选项数），拆自 StatisticsViewModel 的 filterCount 流。 */
internal class FilterCountCombiner {
    operator fun invoke(categories: Set<String>, amountFilter: Long, advancedCount: Int): Int {
        // All visible expense and income categories together count as "all selected".
        val all = CategoryCatalog.getVisibleCategories("expense").size +
            CategoryCatalog.getVisibleCategories("income").size
        // 只选了部分分类才算一项；未选或全选都不算
        val categoryCount = if (categories.isNotEmpty() && categories.size < all) 1 else 0
        val amountCount = if (amountFilter != 0L) 1 else 0
        return categoryCount + amountCount + advancedCount
    }
}
