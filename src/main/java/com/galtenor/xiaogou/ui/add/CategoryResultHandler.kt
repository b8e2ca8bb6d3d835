/*
 * Rebuilds the category grid when an activity result arrives. The current selection is kept while
 * its category is still visible. Otherwise it falls back to the first visible category, or to null
 * when none are visible.
 */
package com.galtenor.xiaogou.ui.add

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.galtenor.xiaogou.util.CategoryCatalog
import com.galtenor.xiaogou.util.CategoryDef2

/** 分类管理页返回后刷新分类 Grid。 */
class CategoryResultHandler(
    private val f: AddRecordFragment
) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        val fragment = f
        val adapter = fragment.categoryAdapter
        if (adapter != null) {
            val visible = CategoryCatalog.getVisibleCategories(fragment.transactionType)
            // The manage entry takes the first visible category's type, or "expense" when the list
            // is empty.
            val defaultType = visible.firstOrNull()?.type ?: "expense"
            val selected = adapter.selectedId.takeIf { selected -> visible.any { it.id == selected } }
                ?: visible.firstOrNull()?.id
            adapter.selectedId = selected
            adapter.submitList(buildList {
                add(CategoryDef2("__category_manage__", "管理", 2131231147, defaultType, 999999, true, "", ""))
                addAll(visible)
            })
            // The count adds one for the manage entry placed in front of the visible categories.
            fragment.updateCategoryGridHeight(CategoryCatalog.getVisibleCategories(fragment.transactionType).size + 1)
        }
    }
}
