/*
 * Turns one generic callback type into many distinct callbacks. Each instance holds a fixed kind
 * code and a receiver, and invoke casts its single argument and the receiver to the types that
 * kind expects. Depending on the kind, it updates BillsListActivity views, opens detail or edit
 * screens, manages multi-select state or applies a picked date range. Kinds 0–15 expect a
 * BillsListActivity and any other kind expects a BillsDetailDialogFragment, so a mismatched
 * argument or receiver throws ClassCastException. Every path returns Unit so the handler fits a
 * (Any?) -> Any? slot.
 */
package com.galtenor.xiaogou.ui.bills

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.galtenor.xiaogou.R
import com.galtenor.xiaogou.ui.add.AddRecordActivity
import com.galtenor.xiaogou.ui.collab.CollabBillDetailActivity
import com.galtenor.xiaogou.ui.detail.BillDetailActivity
import com.galtenor.xiaogou.ui.home.BillDisplayItem
import com.galtenor.xiaogou.ui.widget.EmptyStateView
import androidx.core.util.Pair

/**
 * [BillsListActivity] 与日账单弹窗的回调：按 [kind] 分派列表、筛选、日历与多选事件，[receiver] 为对应的 activity 或弹窗。
 */
class BillsListActionHandler(
    val kind: Int,
    val receiver: Any,
) : (Any?) -> Any? {
    /**
     * The unchecked warning comes from the Pair<Long?, Long?> cast in kind 8: its type arguments
     * are erased, so only Pair itself is checked at runtime.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            10 -> { val a0 = p1 as (String); val activity = receiver as BillsListActivity; activity.binding.categoryLabel.text = a0 }
            11 -> { val a0 = p1 as (String); val activity = receiver as BillsListActivity; activity.binding.accountLabel.text = a0 }
            // The empty state shows only when a message arrives and emptyVisible is false, and a
            // null message or a true emptyVisible hides it. Only the unmatched-filter message gets
            // a reset-filters action, and any other message clears the action.
            12 -> { val a0 = p1 as (String?); val activity = receiver as BillsListActivity; if (a0 != null && !activity.emptyVisible) { activity.binding.emptyState.setMessage(a0); if (a0 == activity.getString(R.string.bill_empty_unmatched)) { activity.binding.emptyState.showAction(activity.getString(R.string.bill_action_reset_filters)) { activity.resetFilters() } } else { activity.binding.emptyState.showAction(null, null) }; activity.binding.emptyState.visibility = View.VISIBLE } else { activity.binding.emptyState.visibility = View.GONE } }
            // The day map always reaches the calendar, and the month is resynced only while
            // emptyVisible is true.
            13 -> { val a0 = p1 as (Map<String, DayData>); val activity = receiver as BillsListActivity; activity.binding.calendarView.setDays(a0); if (activity.emptyVisible) activity.syncCalendarMonth() }
            // 点击日历某天：筛出当天账单，转换为展示项后在底部弹窗中列出
            14 -> { val a0 = p1 as (String); val activity = receiver as BillsListActivity; val model = activity.getViewModel(); val dayBills = model.monthBills.value.filter { it.date.take(10) == a0 }; val items = ArrayList(dayBills.map { BillsListViewModel.toDisplayItem(it, model.accountNames, false) }); val sheet = BillsDetailDialogFragment(); val args = Bundle(); args.putString("title", a0); args.putSerializable("items", ArrayList(items)); sheet.arguments = args; sheet.show(activity.supportFragmentManager, "DayBillsSheet") }
            // An id that parses as Long, such as "42" giving 42L, opens BillDetailActivity with a
            // Long extra, while a non-numeric id opens CollabBillDetailActivity with the String
            // id.
            15 -> { val a0 = p1 as (BillDisplayItem); val activity = receiver as BillsListActivity; val loc = a0.id.toLongOrNull(); if (loc != null) activity.startActivity(Intent(activity, BillDetailActivity::class.java).putExtra("bill_id", loc)) else activity.startActivity(Intent(activity, CollabBillDetailActivity::class.java).putExtra("bill_id", a0.id)) }
            0 -> { val a0 = p1 as (String); val activity = receiver as BillsListActivity; activity.binding.monthTitle.text = a0 }
            // Kinds 1 and 4 behave the same and both route to confirmDelete.
            1 -> { val a0 = p1 as (BillDisplayItem); val activity = receiver as BillsListActivity; activity.confirmDelete(a0) }
            // Edit uses the same numeric split, keying the id as transaction_id or collab_bill_id.
            2 -> { val a0 = p1 as (BillDisplayItem); val activity = receiver as BillsListActivity; val loc = a0.id.toLongOrNull(); if (loc != null) activity.startActivity(Intent(activity, AddRecordActivity::class.java).putExtra("transaction_id", loc)) else activity.startActivity(Intent(activity, AddRecordActivity::class.java).putExtra("collab_bill_id", a0.id)) }
            // A non-numeric id has no copy path, so nothing happens for it.
            3 -> { val a0 = p1 as (BillDisplayItem); val activity = receiver as BillsListActivity; val id = a0.id.toLongOrNull(); if (id != null) activity.startActivity(Intent(activity, AddRecordActivity::class.java).putExtra("copy_id", id)) }
            4 -> { val a0 = p1 as (BillDisplayItem); val activity = receiver as BillsListActivity; activity.confirmDelete(a0) }
            // The first toggle enters selection mode and drops stale entries. Toggling the same id
            // twice removes it, and an emptied map ends selection through clearSelection.
            5 -> { val a0 = p1 as (BillDisplayItem); val activity = receiver as BillsListActivity; val wasIdle = !activity.selectionMode; if (wasIdle) { activity.selectionMode = true; activity.selectedItems.clear() }; if (activity.selectedItems.containsKey(a0.id)) activity.selectedItems.remove(a0.id) else activity.selectedItems[a0.id] = a0; if (activity.selectedItems.isEmpty()) activity.clearSelection() else activity.refreshSelectionUi() }
            6 -> { val a0 = p1 as (Boolean); val activity = receiver as BillsListActivity; activity.binding.nextButton.alpha = if (a0) 1f else 0.3f; activity.binding.nextButton.isEnabled = a0 }
            7 -> { val a0 = p1 as (String); val activity = receiver as BillsListActivity; activity.binding.dateRangeLabel.text = a0 }
            // If either formatted end is empty, the pick is ignored entirely and the range, empty
            // state and label stay unchanged.
            8 -> { val a0 = p1 as Pair<Long?, Long?>; val activity = receiver as BillsListActivity; val startStr = activity.formatDate(a0.first); val endStr = activity.formatDate(a0.second); if (startStr.isNotEmpty() && endStr.isNotEmpty()) { activity.getViewModel().setCustomRange(startStr, endStr); if (activity.emptyVisible) activity.showEmptyState(false); activity.updateDateRangeLabel(startStr, endStr) } }
            9 -> { val a0 = p1 as (Int); val activity = receiver as BillsListActivity; activity.clearSelection(); Toast.makeText(activity, activity.getString(R.string.bill_batch_done, a0), Toast.LENGTH_SHORT).show() }
            else -> { val a0 = p1 as (BillDisplayItem); val dlg = receiver as BillsDetailDialogFragment; dlg.dismiss(); BillsListActionHandler(15, dlg.requireActivity())(a0) }
        }
        // The else branch, reached by any kind outside 0–15, dismisses the dialog before
        // opening the bill as kind 15 does.
        return kotlin.Unit
    }
}
