/*
 * On the keyboard's search action, records the trimmed query in search history and hides the
 * keyboard.
 */
package com.galtenor.xiaogou.ui.search

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import com.galtenor.xiaogou.util.AppUtils

class SearchEditorListener(
    private val activity: SearchActivity
) : TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // Other editor actions return false so their default handling still runs.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            val query = v?.text?.toString()?.trim().orEmpty()
            if (query.isNotEmpty()) {
                val word = query.trim()
                if (word.isEmpty()) {
                    AppUtils.loadSearchHistory(activity)
                } else {
                    // 最近的搜索词放在最前，最多保留 10 条
                    val list = AppUtils.loadSearchHistory(activity)
                    // Removing before inserting keeps each word once and moves a repeated word to
                    // the front.
                    list.remove(word)
                    list.add(0, word)
                    // For example, a full list of 10 plus a new word grows to 11, so its last
                    // entry is dropped.
                    while (list.size > 10) {
                        list.removeAt(list.size - 1)
                    }
                    AppUtils.saveSearchHistory(activity, list)
                }
                val imm = activity.getSystemService(InputMethodManager::class.java)
                imm?.hideSoftInputFromWindow(v?.windowToken, 0)
            }
            // A blank query is still consumed, but history is untouched and the keyboard stays
            // open.
            return true
        }
        return false
    }
}
