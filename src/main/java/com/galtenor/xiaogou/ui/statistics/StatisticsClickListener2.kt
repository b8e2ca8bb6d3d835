/*
 * Handles taps on the statistics screen. Each control gets its own listener instance, and its
 * fixed action code picks a branch that either calls into the fragment or changes view-model
 * state. Month navigation uses signed offsets, where 0 is the current month and negatives go back
 * in time, so the forward buttons stop at 0. Two branches build input dialogs whose confirm
 * buttons pass the views to other listeners. Another writes a CSV of per-member totals to the
 * cache directory and shares it through a FileProvider. Any code not listed, including anything
 * above 27, falls through to yearly granularity.
 */
package com.galtenor.xiaogou.ui.statistics

import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.galtenor.xiaogou.data.auth.ReportFormatter
import com.galtenor.xiaogou.ui.add.DialogClickLambda
import com.galtenor.xiaogou.ui.budget.DialogActionListener
import kotlinx.coroutines.launch
import java.io.File
import java.util.Calendar

/** Click handler for the statistics screen; [action] selects which control was tapped. */
class StatisticsClickListener2(
    val fragment: StatisticsFragment,
    val action: Int,
) : View.OnClickListener {
    /**
     * The tapped view is ignored, so the outcome depends only on action.
     */
    override fun onClick(view: View) {
        when (action) {
            // Opening the filter sheet is suspending, so it runs in the view lifecycle scope and
            // is cancelled when the view is destroyed.
            0 -> fragment.viewLifecycleOwner.lifecycleScope.launch { fragment.openFilterSheet() }
            1 -> fragment.setTab(0)
            2 -> fragment.setTab(1)
            // The view-model type and the highlighted tab are set from the same string, which
            // keeps them in step. Codes 4 and 5 follow the same pattern.
            3 -> {
                fragment.viewModel.setType("expense")
                fragment.updateTypeTabs("expense")
            }

            4 -> {
                fragment.viewModel.setType("income")
                fragment.updateTypeTabs("income")
            }

            5 -> {
                fragment.viewModel.setType("surplus")
                fragment.updateTypeTabs("surplus")
            }

            6 -> {
                val ctx = fragment.requireContext()
                // Prefills the editor with the current bucket bounds, each converted by
                // ReportFormatter(11) and joined with commas.
                val current = fragment.viewModel.amountBuckets.value
                    .joinToString(",", transform = ReportFormatter(11))

                val editText = EditText(ctx).apply {
                    setText(current)
                    hint = "例如 100,1000,5000,10000"
                    // Places the cursor after the prefilled text so the user can append to it.
                    setSelection(text.length)
                }
                val container = FrameLayout(ctx).apply {
                    // This padding is in raw pixels, unlike the density-scaled padding used in
                    // branch 12.
                    setPadding(48, 16, 48, 0)
                    addView(editText)
                }

                MaterialAlertDialogBuilder(ctx)
                    .setTitle("配置消费区间")
                    .setMessage("输入各区间上边界，用英文逗号分隔，最多 5 个。例：100,1000,5000,10000")
                    .setView(container)
                    .setPositiveButton("保存", DialogClickLambda(editText, 5, fragment))
                    .setNegativeButton("取消", null)
                    .show()
            }

            // Stepping back has no lower bound. Stepping forward (code 11) stops at 0, so these
            // buttons never make the offset positive.
            7 -> fragment.viewModel.recorderMonthOffset.value -=
                1

            8 -> fragment.openBillsList()
            9 -> fragment.shareMonthImage()
            10 -> fragment.showBudgetDialog()
            11 -> {
                // An offset of -1 becomes 0, and at 0 nothing changes.
                if (fragment.viewModel.recorderMonthOffset.value < 0) fragment.viewModel.recorderMonthOffset.value +=
                    1
            }

            12 -> {
                val ctx = fragment.requireContext()
                val currentMonthOff = fragment.viewModel.recorderMonthOffset.value
                // Anchoring at day 1 before shifting makes the result depend only on year and
                // month. For example, offset -13 in March selects February of the previous year.
                val cal = Calendar.getInstance().apply {
                    set(Calendar.DAY_OF_MONTH, 1)
                    add(Calendar.MONTH, currentMonthOff)
                }
                val selYear = cal.get(Calendar.YEAR)
                // Calendar.MONTH is zero-based, so 1 is added to match the 1–12 picker range.
                val selMonth = cal.get(Calendar.MONTH) + 1
                val nowCal = Calendar.getInstance()
                // The year picker allows the current year and the ten years before it.
                val minYear = nowCal.get(Calendar.YEAR) - 10
                val maxYear = nowCal.get(Calendar.YEAR)

                // Density converts the dp padding values below into pixels.
                val dp = fragment.resources.displayMetrics.density
                val yearPicker = StatisticsFragment.createNumberPicker(ctx, minYear, maxYear, selYear, ReportFormatter(9))
                val monthPicker = StatisticsFragment.createNumberPicker(ctx, 1, 12, selMonth, ReportFormatter(10))

                val content = LinearLayout(ctx).apply {
                    orientation = LinearLayout.HORIZONTAL
                    gravity = Gravity.CENTER
                    setPadding((16 * dp).toInt(), (12 * dp).toInt(), (16 * dp).toInt(), 0)
                    // Both pickers get zero width and weight 1, so they split the row equally.
                    addView(
                        yearPicker,
                        LinearLayout.LayoutParams(
                            0,
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            1f,
                        ),
                    )
                    addView(
                        monthPicker,
                        LinearLayout.LayoutParams(
                            0,
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            1f,
                        ),
                    )
                }

                // The pickers are handed to DialogActionListener so their values can be read when
                // the user confirms.
                MaterialAlertDialogBuilder(ctx)
                    .setTitle("查看哪个月的记账人统计")
                    .setView(content)
                    .setPositiveButton("确定", DialogActionListener(fragment, yearPicker, monthPicker, 3))
                    .setNegativeButton("取消", null)
                    .show()
            }

            13 -> fragment.setSort(StatisticsViewModel.RecorderSort.EXPENSE)
            14 -> fragment.setSort(StatisticsViewModel.RecorderSort.INCOME)
            15 -> fragment.setSort(StatisticsViewModel.RecorderSort.BALANCE)
            16 -> fragment.setSort(StatisticsViewModel.RecorderSort.COUNT)
            17 -> {
                // If no month summary has loaded yet, the tap does nothing.
                val summary = fragment.monthSummary ?: return
                // With no member rows, only a toast is shown and no file is written.
                if (summary.stats.isEmpty()) {
                    fragment.showToast("暂无可导出的成员数据")
                    return
                }
                val ctx = fragment.requireContext()
                val bookName = fragment.titleText
                val monthLabel = summary.monthLabel
                // The leading U+FEFF byte order mark lets spreadsheet apps detect UTF-8, so the
                // Chinese text displays correctly.
                val sb = StringBuilder("\uFEFF")
                // The header has twelve columns, and every row ends with CRLF, as CSV expects.
                sb.append("账本,月份,记账人,分组,收入(元),支出(元),结余(元),收入笔数,支出笔数,月支出目标(元),目标使用率(%),超支(元)\r\n")
                for (item in summary.stats) {
                    // Text fields go through escapeCsvField, while numbers are formatted but not
                    // escaped. Goal and overspend are left blank unless positive, and the goal
                    // percentage is blank when null.
                    sb.append(
                        listOf(
                            StatisticsViewHelper.escapeCsv(bookName),
                            StatisticsViewHelper.escapeCsv(monthLabel),
                            StatisticsViewHelper.escapeCsv(item.creatorName),
                            StatisticsViewHelper.escapeCsv(item.group ?: "未分组"),
                            StatisticsViewHelper.ratioFormat.format(item.income),
                            StatisticsViewHelper.ratioFormat.format(item.expense),
                            StatisticsViewHelper.ratioFormat.format(item.balance),
                            item.incomeCount.toString(),
                            item.expenseCount.toString(),
                            if (item.expenseGoal > 0.0) StatisticsViewHelper.ratioFormat.format(item.expenseGoal) else "",
                            item.goalPercent?.toString() ?: "",
                            if (item.surplus > 0.0) StatisticsViewHelper.ratioFormat.format(item.surplus) else "",
                        ).joinToString(","),
                    )
                    sb.append("\r\n")
                }
                // Totals row, aligned with the header columns
                sb.append(
                    listOf(
                        StatisticsViewHelper.escapeCsv(bookName),
                        StatisticsViewHelper.escapeCsv(monthLabel),
                        "合计", "",
                        StatisticsViewHelper.ratioFormat.format(summary.totalIncome),
                        StatisticsViewHelper.ratioFormat.format(summary.totalExpense),
                        StatisticsViewHelper.ratioFormat.format(summary.totalBalance),
                        summary.stats.sumOf { it.incomeCount }.toString(),
                        summary.stats.sumOf { it.expenseCount }.toString(), "", "", "",
                    ).joinToString(","),
                )
                // In the totals row, income and expense counts are summed over all members, and
                // the last three columns stay blank.
                sb.append("\r\n")
                // mkdirs is harmless if the directory already exists.
                val exportDir = File(ctx.cacheDir, "export").also { it.mkdirs() }
                // Only the digits of the month label are kept; a label with no digits falls back
                // to "month". Exporting the same month again overwrites the earlier file.
                val suffix = monthLabel.filter { it.isDigit() }.ifBlank { "month" }
                val file = File(exportDir, "成员收支_$suffix.csv")
                // If writing fails, a toast is shown and the branch returns without opening the share sheet.
                runCatching { file.writeText(sb.toString(), Charsets.UTF_8) }.getOrNull()
                    ?: run {
                        fragment.showToast("导出失败")
                        return
                    }
                // The authority is the package name plus ".fileprovider". It must match a
                // FileProvider declared with that authority, or the call throws.
                val uri = FileProvider.getUriForFile(ctx, ctx.packageName + ".fileprovider", file)
                ctx.startActivity(
                    Intent.createChooser(
                        Intent(Intent.ACTION_SEND).apply {
                            type = "text/csv"
                            putExtra(Intent.EXTRA_STREAM, uri)
                            // The read grant lets the receiving app open the content URI.
                            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        },
                        "导出成员收支 CSV",
                    ),
                )
            }

            // Codes 9, 18 and 19 all share the month image.
            18 -> fragment.shareMonthImage()
            19 -> fragment.shareMonthImage()
            20 -> {
                val vm = fragment.viewModel
                // In a custom range, "back" leaves custom mode and returns to the current month
                // instead of stepping.
                if (vm.granularity.value == StatisticsViewModel.Granularity.CUSTOM) {
                    vm.granularity.value = StatisticsViewModel.Granularity.MONTH
                    vm.monthOffset.value = 0
                } else {
                    vm.monthOffset.value = vm.monthOffset.value - 1
                }
            }

            21 -> {
                val vm = fragment.viewModel
                // "Forward" is ignored in custom mode, and otherwise stops at offset 0.
                if (vm.granularity.value != StatisticsViewModel.Granularity.CUSTOM) {
                    if (vm.monthOffset.value < 0) vm.monthOffset.value = vm.monthOffset.value + 1
                }
            }

            22 -> fragment.getCollabLedgerIdAction()
            23 -> {
                // After the toggle, the current recorder tabs (or an empty list if null) are
                // resubmitted so the list redraws with the new setting.
                fragment.showAllGroups = !fragment.showAllGroups
                fragment.submitCategories(fragment.viewModel.recorderTabs.value ?: emptyList())
            }

            24 -> {
                // This requires the view binding to be present.
                fragment.binding!!.trendChart.let { chart ->
                    if (chart.selectedIndex != -1) {
                        chart.selectedIndex = -1; chart.invalidate()
                    }
                }
                // The detail layout is hidden whether or not a selection existed.
                StatisticsFragment.hideView(fragment.binding!!.contentNineteenthLayout)
            }

            // Codes 25–27 pick week, month and quarter; every other code picks year.
            25 -> fragment.viewModel.setGranularity(StatisticsViewModel.Granularity.WEEK)
            26 -> fragment.viewModel.setGranularity(StatisticsViewModel.Granularity.MONTH)
            27 -> fragment.viewModel.setGranularity(StatisticsViewModel.Granularity.QUARTER)
            else -> fragment.viewModel.setGranularity(StatisticsViewModel.Granularity.YEAR)
        }
    }
}
