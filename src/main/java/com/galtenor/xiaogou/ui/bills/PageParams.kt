/*
 * Holds a date range, ledger mode and ID, filters and sort order for one paged bills query, and
 * derives category IDs from the search keyword.
 */
package com.galtenor.xiaogou.ui.bills

import com.galtenor.xiaogou.data.collab.LedgerModeManager
import com.galtenor.xiaogou.ui.bills.BillsListViewModel.SortMode
import com.galtenor.xiaogou.util.CategoryCatalog

// 分页查询参数
data class PageParams(
    val start: String,
    val end: String,
    val mode: LedgerModeManager.Mode,
    val ledgerId: String,
    val filters: Filters,
    val sort: SortMode
) {
    // 按关键字匹配分类名称得到分类 ID；无关键字或无匹配时返回 noneList
    fun matchingCategoryIds(): List<String> {
        // An empty or whitespace-only q yields noneList. For example, q "food" matches categories
        // named Food and Fast food, case-insensitively, and returns both IDs.
        return if (filters.q.isEmpty()) {
            BillsListViewModel.noneList
        } else {
            val keyword = filters.q.trim()
            val ids = if (keyword.isEmpty()) {
                emptyList()
            } else {
                CategoryCatalog.categoryMap.values
                    .filter { it.name.contains(keyword, ignoreCase = true) }
                    .map { it.id }
            }
            ids.ifEmpty { BillsListViewModel.noneList }
        }
    }
}
