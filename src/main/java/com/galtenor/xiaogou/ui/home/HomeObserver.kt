/*
 * Routes every observer and callback of the home screen through one function object, with the kind
 * fixed at construction choosing a single branch of invoke. Each branch casts the incoming value
 * to the type it expects. It then pushes that value into the fragment's binding, view model or
 * fields, or starts a detail or edit screen. The amount, rate, remaining and budget branches store
 * their value on the fragment before calling its shared refreshAmountVisibility, so that call runs
 * after the newest value is in place. The delete branch hands a new kind 0 instance to the view
 * model, so the deleted transaction comes back into branch 0.
 */
package com.galtenor.xiaogou.ui.home

import com.google.android.material.snackbar.Snackbar
import android.content.Intent
import android.graphics.drawable.ClipDrawable
import android.view.MotionEvent
import android.view.View
import com.galtenor.xiaogou.R
import com.galtenor.xiaogou.data.collab.LedgerModeStore
import com.galtenor.xiaogou.data.model.Transaction
import com.galtenor.xiaogou.ui.add.AddRecordActivity
import com.galtenor.xiaogou.ui.collab.CollabBillDetailActivity
import com.galtenor.xiaogou.ui.detail.BillDetailActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * kind stays the same for the life of the instance, and any kind outside 0 to 16 falls into the
 * delete branch, which expects a BillDisplayItem.
 */
class HomeObserver(private val fragment: HomeFragment, private val kind: Int) : (Any?) -> Any {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?): Any {
        when (kind) {
            0 -> {
                // A null value shows nothing; a non-null transaction is handed to the kind 0
                // ItemClickListener that is attached to the prompt built here.
                val deleted = value as Transaction?
                if (deleted != null) {
                    val root = fragment.binding!!.root
                    val snackbar = Snackbar.make(root, root.resources.getText(2131951745), 3500)
                    snackbar.setAction("撤销", ItemClickListener(fragment, kind = 0, item = deleted))
                    snackbar.show()
                }
            }
            1 -> {
                // nextMonth is called only while monthOffset is below 0, while direction -1 always
                // calls previousMonth. For example, at offset -2 a direction 1 swipe calls
                // nextMonth, clears the date and returns true; at offset 0 the same swipe returns
                // false and changes nothing.
                val direction = value as Int
                // Returns whether the swipe was handled as a month change
                return if (direction == 1 && fragment.viewModel.monthOffset.value < 0) {
                    fragment.viewModel.nextMonth()
                    // Clearing the selected date keeps a day from the month just left from staying
                    // selected.
                    fragment.viewModel.selectedDate.value = null
                    true
                } else if (direction == -1) {
                    fragment.viewModel.previousMonth()
                    fragment.viewModel.selectedDate.value = null
                    true
                } else {
                    false
                }
            }
            2 -> {
                // Touches are checked only while the calendar is expanded; rawY is measured on
                // screen, the same as getLocationOnScreen, so both sides of the comparison use the
                // same coordinates.
                val event = value as MotionEvent
                if (fragment.binding!!.calendarView.isExpanded()) {
                    val y = event.rawY
                    val calendarLocation = IntArray(2)
                    fragment.binding!!.calendarView.getLocationOnScreen(calendarLocation)
                    val calendarTop = calendarLocation[1]
                    val contentLocation = IntArray(2)
                    fragment.binding!!.billList.getLocationOnScreen(contentLocation)
                    val contentTop = contentLocation[1]
                    // The inside band runs from the header's top to the content area's bottom:
                    // with the header top at 200, content top at 400 and height 600, a touch at
                    // rawY 1100 collapses the calendar and one at 900 does not.
                    val contentBottom = contentTop + fragment.binding!!.billList.getHeight()
                    // Collapse the calendar on touches outside of it
                    if (y < calendarTop || y > contentBottom) {
                        fragment.binding!!.calendarView.setExpanded(false)
                    }
                }
            }
            3 -> {
                val hasSelectedDate = value as Boolean
                // In the current month (no later month to go to) back-to-today is dimmed to 30
                // percent opacity and disabled, and the calendar may not swipe forward.
                fragment.binding!!.backTodayIcon.setAlpha(if (hasSelectedDate) 1.0f else 0.3f)
                fragment.binding!!.backTodayIcon.setEnabled(hasSelectedDate)
                fragment.binding!!.calendarView.canSwipeNext = hasSelectedDate
            }
            4 -> {
                val title = value as String
                fragment.binding!!.dateTitleText.setText(title)
            }
            5 -> {
                val counts = value as Map<String, List<Int>>
                fragment.binding!!.calendarView.setBillDates(counts)
            }
            6 -> {
                val label = value as String
                fragment.binding!!.monthTitleText.setText(fragment.getString(R.string.home_month_title, label))
            }
            7 -> {
                // Branches 7, 8 and 9 each store one string on the fragment and then call the same
                // refreshAmountVisibility, so each call sees every string stored so far.
                fragment.amountText = value as String
                fragment.refreshAmountVisibility()
            }
            8 -> {
                fragment.rateText = value as String
                fragment.refreshAmountVisibility()
            }
            9 -> {
                fragment.remainingText = value as String
                fragment.refreshAmountVisibility()
            }
            10 -> {
                fragment.binding!!.dateTitleText.setText(value as String)
            }
            11 -> {
                val budgetInfo = value as BudgetBarUi
                // budgetInfo is assigned before the refresh call so that call reads the new value.
                fragment.budgetInfo = budgetInfo
                fragment.refreshAmountVisibility()
                // Level 1 picks the warning drawable and level 2 the over drawable; any other
                // level, including 0 or a negative one, uses the normal drawable.
                val barDrawable = when (budgetInfo.level) {
                    1 -> R.drawable.home_arc_budget_warning
                    2 -> R.drawable.home_arc_budget_over
                    else -> R.drawable.home_arc_budget_normal
                }
                fragment.binding!!.budgetRow.setBackgroundResource(barDrawable)
                val barBackground = fragment.binding!!.budgetRow.background
                // The level is set on the background that setBackgroundResource just installed.
                // ClipDrawable levels run from 0 to 10000, so progress is scaled by 100: progress
                // 45 gives level 4500, which shows 45 percent of the bar.
                if (barBackground is ClipDrawable) {
                    barBackground.setLevel(budgetInfo.progress * 100)
                }
            }
            12 -> {
                val items = value as List<BillDisplayItem>
                // The adapter gets the list first; after that emptyState is always hidden, and
                // emptyContainer is shown only for an empty list.
                fragment.billAdapter.submitList(items)
                if (fragment.binding!!.emptyText.getVisibility() == View.VISIBLE) {
                    fragment.binding!!.emptyText.setVisibility(View.GONE)
                }
                if (items.isEmpty()) {
                    fragment.binding!!.emptyText.setVisibility(View.VISIBLE)
                    // Why the list is empty decides the wording. A selected day wins over a user
                    // filter, and only the case with no day and no filter shows the action and the
                    // hint.
                    if (fragment.viewModel.selectedDate.value != null) {
                        fragment.binding!!.emptyText.setText(fragment.getString(R.string.home_day_empty_title))
                        fragment.binding!!.emptyAction.setVisibility(View.GONE)
                        fragment.binding!!.emptyHint.setVisibility(View.GONE)
                    } else if (fragment.viewModel.userFilter.value != null) {
                        fragment.binding!!.emptyText.setText(fragment.getString(R.string.home_filter_empty_title))
                        fragment.binding!!.emptyAction.setVisibility(View.GONE)
                        fragment.binding!!.emptyHint.setVisibility(View.GONE)
                    } else {
                        fragment.binding!!.emptyText.setText(fragment.getString(R.string.home_empty_title))
                        fragment.binding!!.emptyAction.setVisibility(View.VISIBLE)
                        fragment.binding!!.emptyHint.setVisibility(View.VISIBLE)
                    }
                } else {
                    fragment.binding!!.emptyText.setVisibility(View.GONE)
                }
            }
            13 -> {
                val clicked = value as BillDisplayItem
                // For an id such as "42", BillDetailActivity is opened with a Long extra; a
                // non-numeric id goes to CollabBillDetailActivity as a String under the same
                // bill_id key.
                val clickedId = clicked.id.toLongOrNull()
                // Local bills have numeric ids, collaborative bills do not
                if (clickedId != null) {
                    fragment.startActivity(Intent(fragment.requireContext(), BillDetailActivity::class.java).putExtra("bill_id", clickedId))
                } else {
                    fragment.startActivity(Intent(fragment.requireContext(), CollabBillDetailActivity::class.java).putExtra("bill_id", clicked.id))
                }
            }
            14 -> {
                value as Transaction?
                Snackbar.make(fragment.binding!!.root, "账单已删除", -1).show()
            }
            15 -> {
                val editingItem = value as BillDisplayItem
                // Same numeric-id test as branch 13: a numeric id is sent as a Long under
                // transaction_id, and any other id as a String under collab_bill_id.
                val editingId = editingItem.id.toLongOrNull()
                if (editingId != null) {
                    val context = fragment.requireContext()
                    context.startActivity(Intent(context, AddRecordActivity::class.java).putExtra("transaction_id", editingId))
                } else {
                    val context = fragment.requireContext()
                    context.startActivity(Intent(context, AddRecordActivity::class.java).putExtra("collab_bill_id", editingItem.id))
                }
            }
            16 -> {
                val copyItem = value as BillDisplayItem
                // Only numeric ids lead to copying; a non-numeric id makes this branch do nothing.
                copyItem.id.toLongOrNull()?.let { billId ->
                    val context = fragment.requireContext()
                    context.startActivity(Intent(context, AddRecordActivity::class.java).putExtra("copy_id", billId))
                }
            }
            else -> {
                // There are three outcomes. A numeric id is deleted through the view model, which
                // reports back to a kind 0 HomeObserver. A non-numeric bill with canDelete false
                // only shows a notice. Any other bill gets a confirmation dialog first.
                val removable = value as BillDisplayItem
                if (removable.id.toLongOrNull() != null) {
                    fragment.viewModel.deleteBill(removable.id, HomeObserver(fragment, kind = 0))
                } else if (!removable.canDelete) {
                    Snackbar.make(fragment.binding!!.root, "你没有权限删除该账单", -1).show()
                } else {
                    // A blank creatorId counts as the user's own bill and gets the plain message;
                    // a creatorId that differs from LedgerModeStore.userId gets the stronger
                    // message.
                    val deleteMessage = if (removable.creatorId.isBlank() || removable.creatorId == LedgerModeStore.userId) "确定删除这条协同账单？删除后不可恢复。" else "您即将删除的不是本人创建的账单，请谨慎操作"
                    val builder = MaterialAlertDialogBuilder(fragment.requireContext())
                    builder.setTitle("删除账单")
                    builder.setMessage(deleteMessage)
                    // The first action carries the bill in a DialogClickAction of kind 1; the
                    // second action is registered with a null listener.
                    builder.setPositiveButton("确定删除", DialogClickAction(fragment, kind = 1, removable))
                    builder.setNegativeButton("取消", null)
                    builder.show()
                }
            }
        }
        return Unit
    }
}
