/*
 * Handles every click on the budget detail screen, with the constructor's action code choosing the
 * response. Codes 0 and 3 to 6 go straight to the activity: closing it, switching tabs, or opening
 * the week and year budget dialogs. Code 2 builds the monthly budget dialog in code, made of an
 * amount field and an optional suggestion row. It hands saving to SetBudgetDialogListener and
 * filling the field to FillAmountClickListener. Code 1 and any unlisted code move the view model's
 * refreshCounter up or down.
 */
package com.galtenor.xiaogou.ui.budget

import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.galtenor.xiaogou.R
import androidx.core.content.ContextCompat
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TreeMap

class BudgetDetailClickListener(
    private val activity: BudgetDetailActivity, private val action: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                activity.finish()
            }

            1 -> {
                // Increments only while the counter is negative, so from -2 two clicks reach 0 and
                // later clicks change nothing. The !! assumes the counter already holds a value.
                if (activity.viewModel.refreshCounter.value!! < 0) {
                    activity.viewModel.refreshCounter.value = activity.viewModel.refreshCounter.value!! + 1
                }
            }

            2 -> {
                val et = EditText(activity).apply {
                    hint = activity.getString(R.string.label_more_settings)
                    inputType =
                        InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                    setSingleLine(true)
                    // Prefills the current monthly budget, so pressing save without editing keeps
                    // the same amount.
                    setText(activity.plainFormat.format(activity.viewModel.monthlyBudgetValue))
                    setSelection(text?.length ?: 0)
                }

                val container = LinearLayout(activity).apply {
                    orientation = LinearLayout.VERTICAL
                    // Converts 20 dp to pixels. At density 2.0 this gives 40 px on the sides, 20
                    // px on top and no bottom padding.
                    val pad = (20 * resources.displayMetrics.density).toInt()
                    setPadding(pad, pad / 2, pad, 0)
                    addView(et)
                }

                // Suggested budget: average expense of the latest three months before the current one
                val suggestion = run {
                    val bills = activity.viewModel.bills
                    if (bills.isNotEmpty()) {
                        val curMonth = SimpleDateFormat(
                            "yyyy-MM", Locale.CHINA
                        ).format(Date())
                        // Drops excluded bills and every type other than expense, then uses the
                        // first seven characters of the date as the month key. String comparison
                        // with curMonth orders months correctly because both are zero-padded
                        // yyyy-MM text.
                        val pastMonths = bills.filter { it.type == "expense" && !it.excludeFromBudget }
                            .groupBy { it.date.substring(0, 7) }
                            .filterKeys { it < curMonth }
                        // TreeMap sorts month keys ascending. Monthly sums of 300, 600 and 900
                        // average to 600. With no earlier month, the suggestion is 0.0.
                        val past3 = TreeMap(pastMonths).toList().takeLast(3)
                        if (past3.isNotEmpty()) past3.map { (_, monthBills) -> monthBills.sumOf { it.amount } }
                            .average() else 0.0
                    } else 0.0
                }
                // A zero suggestion leaves out the tappable hint entirely.
                if (suggestion > 0) {
                    val tvSmart = TextView(activity).apply {
                        text = activity.getString(
                            R.string.budget_smart_suggestion,
                            activity.amountFormat.format(suggestion)
                        )
                        textSize = 12f
                        setTextColor(ContextCompat.getColor(activity, R.color.accent))
                        val pad = (6 * resources.displayMetrics.density).toInt()
                        setPadding(0, pad, 0, 0)
                        setOnClickListener(FillAmountClickListener(et, activity, suggestion))
                    }
                    container.addView(tvSmart)
                }

                // The save listener reads the field only when the positive button is pressed, so
                // both typed edits and suggestion fills are picked up.
                MaterialAlertDialogBuilder(activity).setTitle(R.string.budget_setting_dialog_title)
                    .setView(container)
                    .setPositiveButton(R.string.save, SetBudgetDialogListener(et, activity))
                    .setNegativeButton(R.string.cancel, null).show()
            }

            3 -> activity.updateTabSelection(false)
            4 -> activity.updateTabSelection(true)
            5 -> activity.showBudgetDialog("WEEK")
            6 -> activity.showBudgetDialog("YEAR")
            else -> activity.viewModel.refreshCounter.value = activity.viewModel.refreshCounter.value!! - 1
        }
    }
}
