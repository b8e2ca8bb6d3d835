/*
 * Hands the CategoryBudget captured for this row to the adapter's onItemClick callback when the
 * row is clicked.
 */
package com.galtenor.xiaogou.ui.budget

import android.view.View

/** 分类行点击：把该行数据交给适配器的回调。 */
class CategoryClickListener(
    private val owner: CategoryBudgetAdapter,
    private val item: CategoryBudget
) : View.OnClickListener {
    override fun onClick(v: View) {
        owner.onItemClick.invoke(item)
    }
}
