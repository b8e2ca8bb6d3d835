/*
 * Handles taps on history chips and result rows. kind decides how target and payload are cast, so
 * a mismatched pair throws ClassCastException.
 */
package com.galtenor.xiaogou.ui.search

import android.view.View
import android.widget.EditText
import com.galtenor.xiaogou.ui.home.BillDisplayItem
import com.galtenor.xiaogou.util.AppUtils

class SearchItemListener(
    private val target: Any,
    private val payload: java.io.Serializable,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            // Deletes the tapped word from stored history, then redraws the chips from that same
            // updated list.
            0 -> {
                val activity = target as SearchActivity
                val word = payload as String
                val list = AppUtils.loadSearchHistory(activity)
                list.remove(word)
                AppUtils.saveSearchHistory(activity, list)
                activity.showHistoryChips(list)
                activity.refreshHistoryState()
            }
            // Fills the search text with the word and puts the cursor at its end.
            1 -> {
                val activity = target as SearchActivity
                val word = payload as String
                (activity.binding.d as EditText).setText(word)
                (activity.binding.d as EditText).setSelection(word.length)
            }
            else -> {
                // Forwards the tapped bill to the adapter's click callback.
                val adapter = target as BillSearchAdapter
                val item = payload as BillDisplayItem
                adapter.onItemClick.invoke(item)
            }
        }
    }
}
