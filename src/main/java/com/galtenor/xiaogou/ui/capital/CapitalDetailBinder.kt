/*
 * Turns each value given to invoke into view updates on the owning activity; what it binds is
 * decided by the kind fixed at construction. Kind 0 binds the account header, 1 binds the monthly
 * totals and the dated flow list, 2 binds the balance chart, 3 enables or disables the next
 * button, and any other kind handles a tapped flow item. The value is cast to the type that its
 * kind expects, so a value of the wrong type throws ClassCastException. invoke always returns
 * Unit.
 */
package com.galtenor.xiaogou.ui.capital

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import android.content.Intent
import android.view.View
import com.galtenor.xiaogou.data.model.Account
import com.galtenor.xiaogou.ui.detail.BillDetailActivity
import com.galtenor.xiaogou.ui.statistics.TrendMonth
import com.galtenor.xiaogou.util.AccountTypes
import com.galtenor.xiaogou.util.AppUtils
import java.util.Calendar

class CapitalDetailBinder(private val activity: CapitalDetailActivity, private val kind: Int) : (Any?) -> Any? {
    override operator fun invoke(v: Any?): Any? {
        when (kind) {
            0 -> {
                // A null account finishes the activity and returns early, so no view is bound.
                val account = v as Account? ?: run {
                    activity.finish()
                    return Unit
                }
                val type = AccountTypes.findType(account.type)
                activity.binding.titleText.setText(account.name)
                activity.binding.accountIcon.setImageResource(type.iconRes)
                activity.binding.accountName.setText(account.name)
                activity.binding.balanceText.setText(activity.amountFormat.format(account.balance))
                // A negative balance gets a different colour resource from a zero or positive
                // balance.
                activity.binding.balanceText.setTextColor(
                    if (account.balance < 0) AppUtils.resolveCategoryIcon(activity, 2131099809)
                    else AppUtils.resolveCategoryIcon(activity, 2131100540))
            }
            1 -> {
                val s = v as CapitalOverview
                activity.binding.inflowTitle.setText(activity.getString(2131951876, s.monthLabel))
                activity.binding.outflowTitle.setText(activity.getString(2131951874, s.monthLabel))
                activity.binding.inflowAmount.setText(activity.amountFormat.format(s.income))
                activity.binding.outflowAmount.setText(activity.amountFormat.format(s.expense))
                val net = s.netFlow
                // A net of zero or more gets an explicit "+" before the formatted amount, so 12.5
                // shows as "+" followed by the formatted 12.5. A negative net is shown exactly as
                // the formatter renders it.
                activity.binding.netAmount.setText(
                    if (net >= 0) "+${activity.amountFormat.format(net)}" else activity.amountFormat.format(net)
                )
                activity.binding.netAmount.setTextColor(
                    if (net >= 0) AppUtils.resolveCategoryIcon(activity, 2131099825)
                    else AppUtils.resolveCategoryIcon(activity, 2131099809))
                val adapter = activity.adapter
                val items = ArrayList<CapitalBaseItem>()
                var dayNet = 0.0
                // Builds one flat list in which a header comes before the first flow of each date.
                // Only the most recent header is checked, so headers group correctly only when
                // flows of the same date are adjacent; a date that appears again after another
                // date gets a second header.
                for (flow in s.flowList) {
                    // A new date header is added only when the flow's date differs from the current header's
                    val header = items.lastOrNull { it is MonthHeaderItem } as MonthHeaderItem?
                    if (header == null || header.rawDate != flow.rawDate) {
                        val cal = Calendar.getInstance()
                        val date = adapter.dateFormat.parse(flow.rawDate)
                        // If parse returns null, the calendar keeps the current time, so the
                        // weekday shown is today's.
                        if (date != null) {
                            cal.time = date
                        }
                        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 indexes weekDays
                        // from 0 to 6, starting with Sunday.
                        val title = flow.date + " " + adapter.weekdayNames[cal.get(Calendar.DAY_OF_WEEK) - 1]
                        // Adds up every flow in the whole list that has this date: income counts
                        // as positive and expense as negative, so income 100 and expense 30 give
                        // 70.
                        for (other in s.flowList) {
                            if (other.rawDate == flow.rawDate) {
                                dayNet += if (other.isIncome) other.amount else -other.amount
                            }
                        }
                        items.add(MonthHeaderItem(dayNet, flow.rawDate, title))
                    }
                    items.add(BillListItem(flow))
                    // dayNet is reset after every flow so that the next header's sum starts at
                    // zero.
                    dayNet = 0.0
                }
                adapter.submitList(items)
                // The empty view and the list have opposite visibility.
                activity.binding.emptyView.visibility = if (s.flowList.isEmpty()) View.VISIBLE else View.GONE
                activity.binding.flowRecycler.visibility = if (s.flowList.isNotEmpty()) View.VISIBLE else View.GONE
            }
            2 -> {
                @Suppress("UNCHECKED_CAST")
                val data = v as List<TrendMonth>
                activity.binding.balanceChart.setData("balance", data)
            }
            3 -> {
                val enable = v as Boolean
                activity.binding.nextButton.isEnabled = enable
                // A disabled button is dimmed to 30% opacity.
                activity.binding.nextButton.alpha = if (enable) 1f else 0.3f
            }
            else -> {
                v as FlowItem
                // A transfer opens a confirmation dialog. Any other flow opens BillDetailActivity,
                // with its item id passed under "bill_id".
                if (v.isTransfer) {
                    val label = if (v.isIncome) "转入" else "转出"
                    val sign = if (v.isIncome) "+" else "-"
                    val builder = MaterialAlertDialogBuilder(activity)
                    builder.setTitle(2131952463)
                    // Dialog message
                    builder.setMessage("$label ${sign}${activity.amountFormat.format(v.amount)}\n${v.note}")
                    builder.setPositiveButton(2131951930, null)
                    // The listener is given kind 2 and the tapped flow.
                    builder.setNeutralButton(2131952461, ConfirmDeleteListener(activity, 2, v))
                    builder.show()
                } else {
                    activity.startActivity(Intent(activity, BillDetailActivity::class.java)
                        .putExtra("bill_id", v.id))
                }
            }
        }
        return Unit
    }
}
