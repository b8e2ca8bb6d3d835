/*
 * Acts on saved-view and delete dialogs chosen by action code, with captured holding whatever the
 * branch needs. Code 0 deletes one bill, code 1 restores a saved BillsViewSnapshot into the view
 * model and the search, date and creator widgets, and code 2 stores the current filters as a named
 * view. Saved views are kept as a JSON array under the views key of the activity's prefs.
 */
package com.galtenor.xiaogou.ui.bills

import android.content.DialogInterface
import android.widget.EditText
import android.widget.Toast

import com.galtenor.xiaogou.R
import com.galtenor.xiaogou.data.collab.LedgerModeStore
import com.galtenor.xiaogou.ui.home.BillDisplayItem

import org.json.JSONArray
import org.json.JSONObject

class SavedViewDialogListener(
    val activity: BillsListActivity,
    val captured: Any,
    val action: Int) : DialogInterface.OnClickListener {
    
    /**
     * Used by the save-name dialog: it fixes the action to 2 and captures the name field.
     */
    constructor(input: EditText, activity: BillsListActivity) : this(activity, input, 2)
    
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (action) {
            0 -> {
                val item = captured as BillDisplayItem
                val vm = activity.getViewModel()
                // Numeric ids are deleted by id; any other id is deleted by item, and only in
                // collaborative ledger mode, otherwise the click does nothing.
                val longId = item.id.toLongOrNull()
                if (longId != null) {
                    vm.delete(longId)
                } else if (LedgerModeStore.isCollaborative()) {
                    vm.delete(item)
                }
            }
            
            1 -> {
                // captured is the list shown in the dialog, so which indexes the snapshot that was
                // tapped.
                val snap = (captured as List<*>)[which] as BillsViewSnapshot
                // The selection is cleared first so that no bills chosen under the old filters
                // stay selected.
                activity.clearSelection()
                val vm = activity.getViewModel()
                vm.keyword.value = snap.search
                vm.selectedAccount.value = snap.accounts
                vm.categoryFilter.value = snap.category
                vm.typeFilter.value = snap.type
                vm.remarkFilter.value = snap.remark
                vm.creatorFilter.value = snap.creator
                val start = snap.start
                val end = snap.end
                // A range is restored only when both ends are non-empty, so an empty end drops the
                // whole range.
                vm.customRange.value =
                    if (start.isNullOrEmpty() || end.isNullOrEmpty()) null else Pair(start, end)
                // Offsets are clamped to the current month: 1 becomes 0, while -3 stays -3.
                vm.monthOffset.value = if (snap.monthOffset > 0) 0 else snap.monthOffset
                // A sortSql that matches no SortMode falls back to AMOUNT_DESC.
                val mode = BillsListViewModel.SortMode.values()
                    .firstOrNull { it.sql == snap.sortSql }
                    ?: BillsListViewModel.SortMode.AMOUNT_DESC
                vm.sortMode.value = mode
                (activity.binding.searchInput as EditText).setText(snap.search)
                (activity.binding.searchInput as EditText).setSelection(snap.search.length)
                // The label gets the raw strings, which may be null or empty when no range was
                // saved.
                activity.updateDateRangeLabel(start, end)
                // A blank creator hides the chip and clears the filter through setCreatorFilter;
                // otherwise the chip is shown, since 0 is View.VISIBLE.
                if (snap.creator.isBlank()) {
                    activity.binding.creatorFilterChip.setVisibility(8)
                    activity.getViewModel().setCreatorFilter("")
                } else {
                    activity.binding.creatorFilterChip.setText("记账人筛选 ×")
                    activity.binding.creatorFilterChip.setVisibility(0)
                }
                // The restored sort mode is read back and passed through setSortMode and the
                // highlight so the list and the sort buttons follow it.
                val current = activity.getViewModel().sortMode.value
                activity.getViewModel().setSortMode(current)
                activity.highlightSortMode(current)
            }
            
            else -> {
                val input = captured as EditText
                // Blank or whitespace-only names fall back to a default name.
                val viewName = input.text.toString().trim().ifBlank { "常用视图" }
                // A saved view with the same name is dropped, so saving under an existing name
                // replaces it and moves it to the front.
                val existing = activity.loadSavedViews().filter { it.name != viewName }
                val v = activity.getViewModel()
                val entry =
                    BillsViewSnapshot(
                        name = viewName,
                        search = v.keyword.value,
                        category = v.categoryFilter.value,
                        accounts = v.selectedAccount.value,
                        type = v.typeFilter.value,
                        remark = v.remarkFilter.value,
                        creator = v.creatorFilter.value,
                        start = v.customRange.value?.first,
                        end = v.customRange.value?.second,
                        monthOffset = v.monthOffset.value,
                        sortSql = v.sortMode.value.sql)
                // Newest view first, at most 8 kept
                val updated = (listOf(entry) + existing).take(8)
                // Each snapshot becomes a JSON object; missing range ends are written as empty
                // strings, which the restore branch treats as no range.
                val jsonArray = JSONArray()
                updated.forEach {
                    jsonArray.put(
                        JSONObject()
                            .put("name", it.name)
                            .put("search", it.search)
                            .put("category", it.category)
                            .put("accounts", it.accounts)
                            .put("type", it.type)
                            .put("remark", it.remark)
                            .put("creator", it.creator)
                            .put("start", it.start ?: "")
                            .put("end", it.end ?: "")
                            .put("monthOffset", it.monthOffset)
                            .put("sortSql", it.sortSql))
                }
                // apply writes the prefs in the background, so the toast does not wait for the
                // write to finish.
                activity.prefs.value.edit().putString("views", jsonArray.toString()).apply()
                Toast.makeText(activity, R.string.bills_view_saved, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
