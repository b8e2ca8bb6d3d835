/*
 * Suggests a category from the note being typed and selects it automatically. On each edit,
 * afterTextChanged looks for a category key in three steps, using transactions of the fragment's
 * current type. It first tries notes equal to the text, then notes that contain the text or are
 * contained in it, then a fixed keyword list. lastKey holds the last suggestion so the same key is
 * not announced again on every keystroke. A new key that is not already selected produces a toast
 * and is passed to the fragment's category adapter.
 */
package com.galtenor.xiaogou.ui.add

import android.text.Editable
import android.text.TextWatcher
import android.widget.Toast

import com.galtenor.xiaogou.data.model.Transaction
import com.galtenor.xiaogou.util.BudgetInsights
import com.galtenor.xiaogou.util.CategoryCatalog

class CategorySuggestWatcher(
    private val fragment: AddRecordFragment
) : TextWatcher {

    /**
     * Last suggested category key. It is reset to null when the text becomes blank, so typing the
     * same note again later suggests it again.
     */
    private var lastKey: String? = null

    override fun beforeTextChanged(
        s: CharSequence?,
        start: Int,
        count: Int,
        after: Int
    ) {
        // 不处理
    }

    override fun onTextChanged(
        s: CharSequence?,
        start: Int,
        before: Int,
        count: Int
    ) {
        // 不处理
    }

    override fun afterTextChanged(s: Editable?) {
        // A null Editable returns early and keeps lastKey unchanged. Only blank text clears it.
        val text = s?.toString()?.trim() ?: return
        if (text.isBlank()) {
            lastKey = null
            return
        }
        // 文本太短时不做推荐
        if (text.length < 2) return

        // 先按同类型历史记录的备注匹配，再按关键词匹配
        val type = fragment.transactionType
        // The transaction list is read fresh on every edit, so records saved since the last
        // keystroke are included.
        val history: List<Transaction> =
            fragment.viewModel.repository.transactions.value
        val note = text.trim()
        val exactMatches = history.filter {
            it.type == type && it.note.equals(note, ignoreCase = true)
        }
        // Picks the most frequent category among exact note matches. For example, three matching
        // records under food and one under shopping give food. If no step yields a key, the method
        // returns and lastKey keeps its old value.
        val key = if (exactMatches.isNotEmpty()) {
            exactMatches.groupingBy { it.category }.eachCount()
                .maxByOrNull { it.value }?.key
        } else {
            // Blank history notes are excluded because any text contains an empty string, so they
            // would otherwise match every input.
            val fuzzyMatches = history.filter {
                it.type == type && !it.note.isBlank() &&
                    (it.note.contains(note, ignoreCase = true) ||
                        note.contains(it.note, ignoreCase = true))
            }
            if (fuzzyMatches.isEmpty()) {
                // This fallback runs only when there are no fuzzy matches. Candidates are checked
                // in list order, and the first one whose keyword list has a keyword inside the
                // text wins, so list order sets the priority. A candidate with no entry in
                // categoryKeywords evaluates to null, which is not true, so it is skipped.
                val candidates = if (type == "income") {
                    listOf("salary", "parttime", "invest", "redpacket")
                } else {
                    listOf(
                        "food", "shopping", "transport", "daily", "entertainment", "medical",
                        "housing", "communication", "education", "social", "travel", "pet"
                    )
                }
                candidates.firstOrNull { candidate ->
                    BudgetInsights.categoryKeywords[candidate]
                        ?.any { note.contains(it, ignoreCase = true) } == true
                }
            } else {
                fuzzyMatches.groupingBy { it.category }.eachCount()
                    .maxByOrNull { it.value }?.key
            }
        } ?: return

        // 推荐结果与上次相同则不再处理
        if (key == lastKey) return
        // lastKey is updated before the selected check. A suggestion that matches the current
        // selection still counts as shown and is not retried.
        lastKey = key

        // 当前已选中该分类时不再提示
        if (fragment.categoryAdapter.selectedId == key) return

        val name = CategoryCatalog.getDisplayName(
            key
        )
        Toast.makeText(
            fragment.requireContext(),
            "AI 推荐分类：${name}（已自动选中）",
            Toast.LENGTH_SHORT
        ).show()

        fragment.categoryAdapter.selectCategory(key)
    }
}
