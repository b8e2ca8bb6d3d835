/*
 * Bundles three unrelated callbacks behind one function type, chosen by kind: showing search
 * results, opening a tapped bill, and testing a transaction against a type filter. owner is cast
 * per kind, so it must be the screen for kinds 0 and 1, and a type string or null otherwise.
 */
package com.galtenor.xiaogou.ui.search

import android.content.Intent
import android.widget.EditText
import android.widget.LinearLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.galtenor.xiaogou.R
import com.galtenor.xiaogou.data.model.Transaction
import com.galtenor.xiaogou.ui.detail.BillDetailActivity
import com.galtenor.xiaogou.ui.home.BillDisplayItem
import com.galtenor.xiaogou.ui.widget.EmptyStateView

class SearchCallback(
    private val kind: Int,
    private val owner: Any?
) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? =
        when (kind) {
            0 -> {
                val list = value as List<BillDisplayItem>
                val activity = owner as SearchActivity
                // The highlight keyword is read from the current text when results arrive, not
                // taken from the view model's query.
                val query = (activity.binding.d as EditText).text?.toString()?.trim().orEmpty()
                activity.adapter.submitList(list.map { SearchRow(it, query) })
                val empty = list.isEmpty()
                // An empty query hides the results and hands the area back to the history state.
                // Otherwise either the results or the empty message are shown.
                if (query.isEmpty()) {
                    (activity.binding.k as RecyclerView).isVisible = false
                    activity.refreshHistoryState()
                } else if (!empty) {
                    (activity.binding.e as LinearLayout).isVisible = false
                    (activity.binding.i as EmptyStateView).isVisible = false
                    (activity.binding.k as RecyclerView).isVisible = true
                } else {
                    (activity.binding.k as RecyclerView).isVisible = false
                    (activity.binding.e as LinearLayout).isVisible = false
                    (activity.binding.i as EmptyStateView).isVisible = true
                    (activity.binding.i as EmptyStateView).setMessage(activity.getString(R.string.search_empty))
                }
                Unit
            }
            1 -> {
                val item = value as BillDisplayItem
                val activity = owner as SearchActivity
                // The id string came from a numeric transaction id, so toLong restores it.
                activity.startActivity(
                    Intent(activity, BillDetailActivity::class.java)
                        .putExtra("bill_id", item.id.toLong())
                )
                Unit
            }
            else -> {
                val t = value as Transaction
                // A null owner means no type filter, so every transaction passes.
                owner as String? == null || t.type == owner
            }
        }
}
