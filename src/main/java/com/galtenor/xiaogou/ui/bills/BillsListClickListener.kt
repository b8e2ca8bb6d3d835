/*
 * Dispatches clicks on the bills list screen's controls by an integer action code fixed at
 * construction, so one listener class serves every button. Each branch reads or writes state owned
 * by BillsListActivity and its view model: the selectedItems map, hasDateRange, and view-model
 * values such as monthOffset, customRange, selectedDay and pageIndex. Destructive or multi-step
 * actions open dialogs whose buttons are handled by BillsListDialogListener, CategoryPickListener
 * and SavedViewDialogListener, which pass the work on to the view model.
 */
package com.galtenor.xiaogou.ui.bills

import android.content.Intent
import android.view.View
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.galtenor.xiaogou.R
import com.galtenor.xiaogou.ui.add.AddRecordActivity
import com.galtenor.xiaogou.util.CategoryCatalog

/**
 * The action code picks the branch in onClick; codes 0 to 11 have their own branches and any other
 * value clears the creator filter.
 */
class BillsListClickListener(
    val activity: BillsListActivity,
    val action: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            // Code 0 closes the screen.
            0 ->
                activity.finish()
            
            // Code 1 only asks for confirmation; the delete itself runs in BillsListDialogListener
            // action 0, and only if the positive button is pressed.
            1 ->
                if (activity.selectedItems.isEmpty()) {
                    Toast.makeText(activity, R.string.bills_toast_select_first, Toast.LENGTH_SHORT).show()
                } else {
                    // The count is read when the dialog is built, so the message reflects the
                    // selection at that moment.
                    val count = activity.selectedItems.size
                    MaterialAlertDialogBuilder(activity)
                        .setTitle(R.string.bills_confirm_delete_title)
                        .setMessage(
                            activity.getString(R.string.bills_confirm_delete_message, count) + "，" +
                                activity.getString(R.string.bills_confirm_delete_undo))
                        .setPositiveButton(
                            R.string.action_delete,
                            BillsListDialogListener(activity, 0))
                        .setNegativeButton(R.string.action_cancel, null)
                        .show()
                }
            
            2 -> {
                val selected = activity.selectedItems.values.toList()
                if (selected.isEmpty()) {
                    Toast.makeText(activity, R.string.bills_toast_select_first, Toast.LENGTH_SHORT).show()
                } else if (selected.any { it.id.toLongOrNull() == null }) {
                    Toast.makeText(activity, R.string.bills_batch_category_unsupported, Toast.LENGTH_SHORT).show()
                } else {
                    // Bills shown in the income colour are income, all others expense
                    val incomeColor = ContextCompat.getColor(activity, R.color.xg_income)
                    // Each bill's colour maps to income or expense and duplicates collapse; for
                    // example one income-coloured and two expense-coloured bills give two types,
                    // which triggers the mixed-type toast below.
                    val types =
                        selected
                            .map {
                                if (ContextCompat.getColor(activity, it.amountColor) == incomeColor) {
                                    "income"
                                } else {
                                    "expense"
                                }
                            }
                            .distinct()
                    if (types.size > 1) {
                        Toast.makeText(activity, "请只选择同一收支类型的账单", Toast.LENGTH_SHORT).show()
                    } else {
                        // Only categories of that single type are offered, so the chosen category
                        // matches the selected bills' type.
                        val type = types.singleOrNull() ?: "expense"
                        val cats = CategoryCatalog.getVisibleCategories(type)
                        // The dialog lists names in the same order as cats, so the clicked index
                        // maps back to the right category in CategoryPickListener.
                        MaterialAlertDialogBuilder(activity)
                            .setTitle(R.string.bills_pick_category)
                            .setItems(
                                cats.map { it.name }.toTypedArray(),
                                CategoryPickListener(cats, activity, selected))
                            .setNegativeButton(R.string.action_cancel, null)
                            .show()
                    }
                }
            }
            
            // Code 3 steps one month back; custom range and selected day are reset
            // first so the earlier month loads alone. Offset 0 is the current month,
            // and from -1 it goes to -2 with no lower bound.
            3 -> {
                activity.hasDateRange = false
                val vm = activity.getViewModel()
                vm.customRange.value = null
                vm.selectedDate.value = null
                vm.monthOffset.value = vm.monthOffset.value - 1
                activity.updateDateRangeLabel(null, null)
            }
            
            // Code 4 steps one month forward; at offset 0 nothing in the view model changes.
            4 -> {
                activity.hasDateRange = false
                val vm = activity.getViewModel()
                // Never move past the current month
                if (vm.monthOffset.value < 0) {
                    vm.customRange.value = null
                    vm.selectedDate.value = null
                    vm.monthOffset.value = vm.monthOffset.value + 1
                }
                // The label is cleared even when the offset stayed at the current month.
                activity.updateDateRangeLabel(null, null)
            }
            
            // Code 5 opens a date range picker; the confirmed range is passed to
            // BillsListActionHandler with code 8.
            5 -> {
                val picker = MaterialDatePicker.Builder.dateRangePicker()
                    .setTitleText(activity.getString(R.string.bills_select_date_range))
                    .build()
                picker.addOnPositiveButtonClickListener { BillsListActionHandler(8, activity)(it) }
                picker.show(activity.supportFragmentManager, "bills_date_range")
            }
            
            // Code 6 drops the custom range through the view model and clears the range label.
            6 -> {
                activity.getViewModel().setCustomRange(null, null)
                activity.updateDateRangeLabel(null, null)
            }
            
            // Code 7 flips the empty-state view based on the activity's emptyVisible flag.
            7 ->
                activity.showEmptyState(!activity.emptyVisible)
            
            // Code 8 lists saved views; with none saved the dialog shows a message instead of
            // items, but saving the current view stays available through the positive button.
            8 -> {
                val list = activity.loadSavedViews()
                val names = list.map { it.name }.toTypedArray()
                val builder = MaterialAlertDialogBuilder(activity)
                    .setTitle(R.string.bills_saved_views)
                    .setPositiveButton(
                        R.string.bills_save_current_view,
                        BillsListDialogListener(activity, 1))
                    .setNegativeButton(R.string.action_cancel, null)
                if (names.isEmpty()) {
                    builder.setMessage(R.string.bills_no_saved_views)
                } else {
                    // SavedViewDialogListener action 1 receives the whole list and uses the
                    // clicked index to pick the snapshot.
                    builder.setItems(names, SavedViewDialogListener(activity, list, 1))
                }
                builder.show()
            }
            
            // Code 9 clears the current selection.
            9 ->
                activity.clearSelection()
            
            10 -> {
                // Select every bill that is currently loaded in the list
                val loadedRows = activity.adapter.snapshot().items
                val selected = activity.selectedItems
                // Only rows the adapter has already loaded are selected; entries are keyed by bill
                // id, so rows already selected are overwritten rather than duplicated, and earlier
                // selections stay.
                for (item in loadedRows) {
                    if (item is BillRow) {
                        val b = item
                        selected.put(b.bill.id, b.bill)
                    }
                }
                // The toast shows only when nothing is selected after the pass, for example when
                // no bill rows have loaded yet.
                if (selected.isEmpty()) {
                    Toast.makeText(activity, R.string.bills_toast_select_first, Toast.LENGTH_SHORT).show()
                } else {
                    activity.refreshSelectionUi()
                }
            }
            
            // Code 11 opens the screen for adding a record.
            11 ->
                activity.startActivity(Intent(activity, AddRecordActivity::class.java))
            
            else -> {
                // Any other code clears the creator filter and hides its chip; 8 is View.GONE.
                activity.getViewModel().setCreatorFilter("")
                activity.binding.creatorFilterChip.setVisibility(8)
            }
        }
    }
}
