/*
 * Long-press handler for one bill row: in selection mode it calls onItemSelect, otherwise
 * onEditClick. Returning true consumes the event.
 */
package com.galtenor.xiaogou.ui.bills

import android.view.View
import com.galtenor.xiaogou.ui.home.BillDisplayItem

// 长按：进入选择模式，或在选择模式下切换选中
class BillLongClickListener(private val adapter: BillsAdapter, private val bill: BillDisplayItem) : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        if (adapter.selectionMode) adapter.onItemSelect.invoke(bill) else adapter.onEditClick.invoke(bill)
        return true
    }
}
