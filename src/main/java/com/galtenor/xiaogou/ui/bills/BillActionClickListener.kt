/*
 * Routes a tap on one of a row's swipe-menu buttons to a BillsAdapter callback by action code,
 * closing the menu first. Code 0 goes to onDeleteClick, 1 to onMoreClick, and any other value to
 * onRowClick.
 */
package com.galtenor.xiaogou.ui.bills

import android.view.View
import com.galtenor.xiaogou.ui.home.BillDisplayItem
import app.databinding.SwipeItemBinding

// 侧滑菜单点击事件
class BillActionClickListener(private val action: Int, private val binding: SwipeItemBinding, private val adapter: BillsAdapter, private val bill: BillDisplayItem) : View.OnClickListener {
    override fun onClick(v: View) {
        // 先关闭侧滑菜单
        when (action) {
            0 -> { binding.swipeMenuLayout?.close(); adapter.onDeleteClick.invoke(bill) }
            1 -> { binding.swipeMenuLayout?.close(); adapter.onMoreClick.invoke(bill) }
            else -> { binding.swipeMenuLayout?.close(); adapter.onRowClick.invoke(bill) }
        }
    }
}
