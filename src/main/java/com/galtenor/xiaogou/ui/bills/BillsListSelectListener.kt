/*
 * Routes two kinds of clicks by action code: code 0 applies a sort mode to the bills list and
 * highlights it, and any other code forwards a bill row to its adapter's select or row callback
 * depending on selection mode.
 */
package com.galtenor.xiaogou.ui.bills

import android.view.View

import com.galtenor.xiaogou.ui.home.BillDisplayItem

import java.io.Serializable

/**
 * owner and payload are cast per branch, so they must match the action: the activity and a
 * SortMode for 0, the adapter and a BillDisplayItem otherwise.
 */
class BillsListSelectListener(
    val owner: Any,
    val payload: Serializable,
    val action: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                val activity = owner as BillsListActivity
                val m = payload as BillsListViewModel.SortMode
                activity.getViewModel().setSortMode(m)
                activity.highlightSortMode(m)
            }
            else -> {
                val adapter = owner as BillsAdapter
                val item = payload as BillDisplayItem
                if (adapter.selectionMode) adapter.onItemSelect.invoke(item) else adapter.onRowClick.invoke(item)
            }
        }
    }
}
