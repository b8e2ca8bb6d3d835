/*
 * Applies values emitted for the annual report to the screen, with step choosing which kind of
 * value arrives and which views it fills. Steps 2 and 4 also cache the overview and metrics on the
 * activity, and the share action later reads them. Step 6 and the final branch open the bills
 * list, filtered by the year parsed from the selected year label together with either a month or a
 * category. Every branch casts value to the type it expects and returns Unit.
 */
package com.galtenor.xiaogou.ui.statistics

import android.content.Intent
import com.galtenor.xiaogou.ui.bills.BillsListActivity

// Shared one-argument callback; `step` selects which part of the report is updated.
class AnnualReportUpdater(
    private val activity: AnnualReportActivity,
    private val step: Int,
) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        when (step) {
            0 -> {
                val v = value as String
                activity.binding.tvYear.text = v
                // The year text is also stored as selectedType, which the share card uses for its
                // title and file name.
                activity.selectedType = v
                return Unit
            }
            1 -> {
                val v = value as String
                activity.binding.tvSubtitle.text = v
                return Unit
            }
            2 -> {
                val a = value as AnnualOverview
                activity.binding.tvYearIncome.text = a.yearIncome
                activity.binding.tvYearExpense.text = a.yearExpense
                activity.binding.tvYearSurplus.text = a.yearSurplus
                activity.binding.tvRecordDays.text = a.recordDays.toString()
                // Cached for the share action, which does nothing until both this and chartData
                // are set.
                activity.adapterHolder = a
                return Unit
            }
            3 -> {
                val j = value as YoYCompare
                activity.binding.tvIncomeDiff.text = j.incomeDiff
                activity.binding.tvIncomePct.text = j.incomePct
                activity.binding.tvExpenseDiff.text = j.expenseDiff
                activity.binding.tvExpensePct.text = j.expensePct
                activity.binding.tvSurplusDiff.text = j.surplusDiff
                return Unit
            }
            4 -> {
                val m = value as AnnualMetrics
                activity.binding.tvAvgMonthlyExpense.text = m.avgMonthlyExpense
                activity.binding.tvAvgMonthlyIncome.text = m.avgMonthlyIncome
                activity.binding.tvMaxExpenseMonth.text = m.maxExpenseMonth
                activity.binding.tvRecordCount.text = m.recordCount.toString()
                // The second half of what sharing needs. It is set independently of the overview
                // in step 2.
                activity.chartData = m
                return Unit
            }
            5 -> {
                val buckets = value as List<*>
                activity.binding.monthlyChart.setData(buckets)
                return Unit
            }
            6 -> {
                val month = value as Int
                val selected = activity.viewModel.yearLabel.d()
                // Nothing opens if the label is missing or has no numeric prefix. For example,
                // "2024年" gives year 2024.
                if (selected == null) return Unit
                val year = selected.substringBefore("年").toIntOrNull()
                if (year == null) return Unit
                val intent = Intent(activity, BillsListActivity::class.java).apply {
                    putExtra("extra_year", year)
                    putExtra("extra_month", month)
                }
                activity.startActivity(intent)
                return Unit
            }
            7 -> {
                val rows = value as List<*>
                activity.monthAdapter.submitList(rows)
                return Unit
            }
            else -> {
                val item = value as StatCategoryItem
                val selected = activity.viewModel.yearLabel.d()
                // Same year parsing as step 6, and a failure here also leaves the screen in place.
                if (selected == null) return Unit
                val year = selected.substringBefore("年").toIntOrNull()
                if (year == null) return Unit
                val intent = Intent(activity, BillsListActivity::class.java).apply {
                    putExtra("extra_year", year)
                    // Month is sent as 0 alongside the category, unlike step 6, which passes the
                    // tapped month.
                    putExtra("extra_month", 0)
                    putExtra("extra_category", item.categoryId)
                }
                activity.startActivity(intent)
                return Unit
            }
        }
    }
}
