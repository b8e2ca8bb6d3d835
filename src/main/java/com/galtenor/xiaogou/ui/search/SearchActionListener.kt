/*
 * Handles the search screen's button clicks, picking the action from the integer code given at
 * construction.
 */
package com.galtenor.xiaogou.ui.search

import android.content.Context
import android.view.View
import android.widget.EditText

class SearchActionListener(
    private val activity: SearchActivity,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> activity.finish()
            1 -> (activity.binding.d as EditText).setText("")
            2 -> activity.updateFilterTabs(null)
            3 -> activity.updateFilterTabs("expense")
            4 -> activity.updateFilterTabs("income")
            else -> {
                // Any code outside 0 to 4 clears the stored history, then empties the chips and
                // refreshes the history area.
                activity.getSharedPreferences("search_history", Context.MODE_PRIVATE)
                    .edit().remove("words").apply()
                activity.showHistoryChips(emptyList())
                activity.refreshHistoryState()
            }
        }
    }
}
