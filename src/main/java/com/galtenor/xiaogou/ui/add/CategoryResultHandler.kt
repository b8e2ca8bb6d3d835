/*
 * Rebuilds the category grid when an activity result arrives. The current selection is kept while
 * its category is still visible. Otherwise it falls back to the first visible category, or to null
 * when none are visible.
 */
package com.galtenor.xiaogou.ui.add

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.galtenor.xiaogou.util.CategoryCatalog

/** 分类管理页返回后刷新分类 Grid。 */
class CategoryResultHandler(
    private val f: AddRecordFragment
) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        val fragment = f
        val adapter = fragment.categoryAdapter
        if (adapter != null) {
            val visible = CategoryCatalog.getVisibleCategories(fragment.transactionType)
            // submitCategories redraws the old and the new selected row, which the diff would not.
            adapter.submitCategories(adapter.selectedId, visible)
            // The count adds one for the manage entry placed in front of the visible categories.
            fragment.updateCategoryGridHeight(CategoryCatalog.getVisibleCategories(fragment.transactionType).size + 1)
        }
    }
}
