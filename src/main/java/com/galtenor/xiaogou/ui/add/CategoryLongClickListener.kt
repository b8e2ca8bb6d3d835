/*
 * Forwards a long press on a category cell to adapter.onCategoryLongClick. Selectable mode ignores
 * long presses. The method returns true only when the callback exists and ran, which consumes the
 * event.
 */
package com.galtenor.xiaogou.ui.add

import android.view.View
import com.galtenor.xiaogou.util.CategoryDef2

class CategoryLongClickListener(
    private val isSelectable: Boolean,
    private val adapter: CategoryAdapter,
    private val item: CategoryDef2
) : View.OnLongClickListener {

    override fun onLongClick(v: View?): Boolean {
        // 可选模式下不响应长按
        if (isSelectable) return false

        adapter.onReorder.let {
            it.invoke(item)
            return true
        }
        return false
    }
}
