/*
 * A click handler for one bill row's menu buttons. It closes the row's swipe menu, then hands the
 * wrapped BillDisplayItem to the adapter's edit, copy or delete callback, chosen by mode.
 */
package com.galtenor.xiaogou.ui.home

import android.view.View
import app.databinding.SwipeItemBinding

/** 账单行菜单按钮的点击监听：先收起侧滑菜单，再按 mode 触发适配器对应的回调。 */
class ItemClickListener2(private val holder: SwipeItemBinding, private val handler: HomeBillAdapter, private val item: BillItemState, private val mode: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (mode) {
            0 -> {
                // close() may only start the slide back, so the adapter callback can run while the
                // row is still animating.
                holder.swipeMenuLayout?.close()
                handler.onEdit(item.item)
            }

            1 -> {
                holder.swipeMenuLayout?.close()
                handler.onCopy(item.item)
            }

            else -> {
                // Any mode other than 0 or 1 deletes.
                holder.swipeMenuLayout?.close()
                handler.onDelete(item.item)
            }
        }
    }
}
