/*
 * Handles a tap on a category cell. In selectable mode the item's type is passed to
 * adapter.onSelectableClick. Otherwise the adapter's single selectedId moves to this item, the old
 * and new rows are redrawn, and the item is then reported through onCategoryClick.
 */
package com.galtenor.xiaogou.ui.add

import android.view.View
import com.galtenor.xiaogou.util.CategoryDef2

class CategoryClickListener(
    private val isSelectable: Boolean,
    private val adapter: CategoryAdapter,
    private val item: CategoryDef2,
    private val position: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // 可选模式：交给外部回调处理
        if (isSelectable) {
            adapter.onManage(item)
            return
        }

        // Tapping the already selected item does nothing and fires no callback.
        if (adapter.selectedId == item.id) return

        val oldId = adapter.selectedId
        val oldPos = adapter.currentList.indexOfFirst { it.id == oldId }

        adapter.selectedId = item.id

        // oldPos is -1 when nothing was selected or the old id is not in the list, and then no old
        // row is redrawn.
        if (oldPos in adapter.currentList.indices && oldPos != position) {
            adapter.notifyItemChanged(oldPos)
        }
        adapter.notifyItemChanged(position)

        adapter.onSelect.invoke(item)
    }
}
