/*
 * Turns each kind of update from the statistics screen into changes on StatisticsFragment's views
 * and state. A StatisticsUpdateHandler is made with a fixed integer tag, and every call to invoke
 * runs only the branch for that tag, casting the untyped argument to the type that branch expects.
 * Some branches write text straight into fragment.binding. Others store a value on the fragment
 * and then ask it to redraw a section, or open a screen. The tag 1 branch reads back the chip text
 * that tag 0 wrote, so tag 0 must run first for its header labels to match.
 */
package com.galtenor.xiaogou.ui.statistics

import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.galtenor.xiaogou.data.collab.LedgerModeManager
import com.galtenor.xiaogou.ui.collab.CollabBillDetailActivity
import com.galtenor.xiaogou.ui.detail.BillDetailActivity
import com.galtenor.xiaogou.util.AppUtils
import com.galtenor.xiaogou.util.InsightLevel
import com.galtenor.xiaogou.util.MonthSummary
import com.galtenor.xiaogou.util.ThemeManager
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Works as a (Any?) -> Any? function. A wrong argument type for a tag throws ClassCastException at
 * the cast. Only tag 24 returns a real value (a Boolean); every other path returns Unit.
 */
class StatisticsUpdateHandler(private val fragment: StatisticsFragment, private val tag: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when (tag) {
            // Tag 0 stores the period chip label. Tag 1 later parses this same TextView, so its
            // text drives the monthly summary header.
            0 -> fragment.binding.fourthPercentText.text =
                p1 as String
            1 -> {
                // A null summary hides the whole monthly summary block and does nothing else.
                val s = p1 as MonthSummary?
                val b = fragment.binding
                if (s == null) {
                    b.contentFifthLayout.visibility = View.GONE
                } else {
                    val ctx = fragment.requireContext()
                    val chipText = b.fourthPercentText.text.toString()
                    // substringAfter("年", chipText) keeps the part after the first 年, so "…年M月"
                    // becomes "M月". If there is no 年, or only blank text follows it, the full chip
                    // text is used.
                    val chipMonthPart = chipText.substringAfter("年", chipText).takeIf { it.isNotBlank() } ?: chipText
                    b.ninthTitleText.text = chipMonthPart
                    val currentMonth = SimpleDateFormat("yyyy年M月", Locale.CHINA).format(Date())
                    val currentMonthLabel = chipText.substringAfter("年", chipText).takeIf { it.isNotBlank() } ?: chipText
                    // The header names today's day only when the chip text exactly equals the
                    // current month formatted as yyyy年M月 in the CHINA locale. Any other chip text,
                    // or a different format, gets the month-end wording.
                    b.thirdTitleText.text = if (chipText == currentMonth) {
                        val day = java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_MONTH)
                        "数据截至 ${currentMonthLabel}${day}日 · 月中对比已按同期口径计算"
                    } else {
                        "数据截至月末 · 对比已按整月口径计算"
                    }
                    b.eleventhTitleText.text = s.conclusion.ifBlank { s.summaryText }
                    b.seventhTitleText.text = "¥" + fragment.amountFormat.format(s.totalExpense)
                    b.eighthTitleText.text = "¥" + fragment.amountFormat.format(s.totalIncome)
                    // The sign goes before the currency symbol and the absolute value is
                    // formatted. For example, a surplus of -120.5 shows as "-¥" plus the formatted
                    // 120.5.
                    b.sixthTitleText.text = (if (s.surplus < 0) "-¥" else "¥") + fragment.amountFormat.format(Math.abs(s.surplus))
                    // Picks one of three colour resources for positive, negative or zero surplus
                    // and resolves it through AppUtils.resolveCategoryIcon before applying it.
                    val surplusColor = AppUtils.resolveCategoryIcon(ctx, when {
                        s.surplus > 0 -> 2131099825
                        s.surplus < 0 -> 2131099809
                        else -> 2131100531
                    })
                    b.sixthTitleText.setTextColor(surplusColor)
                    // 月度每日支出迷你图
                    val miniBars = b.contentFourthLayout
                    // Old bars are cleared first, so redrawing on each summary does not stack
                    // extra columns.
                    miniBars.removeAllViews()
                    val daily = s.dailyExpenses
                    // An empty daily list, or one where every amount is zero or less, gives 0.0.
                    // That hides the mini chart panel and draws no bars.
                    val dailyMax = daily.maxOfOrNull { it.second }?.toDouble() ?: 0.0
                    b.panelSixthLayout.visibility = if (dailyMax > 0) View.VISIBLE else View.GONE
                    if (dailyMax > 0) {
                        val density = fragment.resources.displayMetrics.density
                        // Bars scale to at most 34dp tall, with a 2dp floor for any day that has
                        // spending.
                        val maxPx = (34 * density).toInt()
                        val minPx = (2 * density).toInt()
                        daily.forEach { (_, amount) ->
                            val value = amount.toDouble()
                            // Each day gets an equal-weight column with 1dp side margins. Its
                            // bottom gravity makes bars grow upward from a shared baseline.
                            val col = android.widget.LinearLayout(fragment.requireContext()).apply {
                                orientation = android.widget.LinearLayout.VERTICAL
                                gravity = android.view.Gravity.BOTTOM
                                layoutParams = android.widget.LinearLayout.LayoutParams(
                                    0,
                                    android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                                    1f
                                ).apply { marginStart = (1 * density).toInt(); marginEnd = (1 * density).toInt() }
                            }
                            // Height is proportional to the month's largest day. With density 2
                            // (maxPx 68, minPx 4) and dailyMax 200, a day of 50 gives 50/200*68 =
                            // 17px, while a day of 1 gives 0 and is raised to 4px.
                            val barHeight = if (value > 0) {
                                (value / dailyMax * maxPx).toInt().coerceAtLeast(minPx)
                            } else {
                                // 无支出：极低 tick
                                1
                            }
                            val bar = android.view.View(fragment.requireContext()).apply {
                                layoutParams = android.widget.LinearLayout.LayoutParams(
                                    android.view.ViewGroup.LayoutParams.MATCH_PARENT, barHeight
                                )
                                background = GradientDrawable().apply {
                                    cornerRadius = 3 * density
                                    // Days with spending use the theme primary colour. Zero days
                                    // use a fixed colour resource for their 1px tick.
                                    setColor(if (value > 0) ThemeManager.getPrimaryColor(fragment.requireContext()) else ContextCompat.getColor(fragment.requireContext(), 2131099806))
                                }
                            }
                            col.addView(bar)
                            miniBars.addView(col)
                        }
                    }
                    // A month counts as empty only when there are no expenses and income is zero
                    // or less. The headline figures and mini chart above are already filled at
                    // this point.
                    val hasNoData = s.expenseCount == 0 && s.totalIncome <= 0
                    // One or two expenses count as too little data for risk alerts. Suggestions
                    // and insights still render in that case.
                    val lowData = s.expenseCount in 1..2
                    if (hasNoData) {
                        b.panelFifthLayout.visibility = View.GONE
                        b.panelThirdLayout.visibility = View.GONE
                        b.contentThirdLayout.visibility = View.GONE
                        // The summary block is shown only while fragment.tabIndex is 0. The early
                        // return skips the alert, suggestion and insight panels.
                        b.contentFifthLayout.visibility = if (fragment.tabIndex == 0) View.VISIBLE else View.GONE
                        return Unit
                    }

                    b.panelFifthLayout.visibility = View.VISIBLE
                    // The count suffix appears only when there are alerts. For example, 3 alerts
                    // gives "⚠ 需要关注 · 3".
                    b.secondTitleText.text = if (s.alerts.isEmpty()) "⚠ 需要关注" else "⚠ 需要关注 · ${s.alerts.size}"
                    val alertsLayout = b.panelFourthLayout
                    alertsLayout.removeAllViews()
                    val alertCtx = fragment.requireContext()
                    val alertDensity = alertCtx.resources.displayMetrics.density
                    // Low data wins over the alert list. Even if alerts exist, only the
                    // placeholder label is shown.
                    if (lowData) {
                        alertsLayout.addView(fragment.createLegendLabel("数据较少，暂不做风险判断"))
                    } else if (s.alerts.isEmpty()) {
                        alertsLayout.addView(fragment.createLegendLabel("本月暂无明显风险"))
                    } else s.alerts.forEach { alert ->
                        val dotColor = if (alert.severity == InsightLevel.DANGER) 0xFFD32F2F.toInt() else 0xFFE6A800.toInt()
                        val row = android.widget.LinearLayout(alertCtx).apply {
                            orientation = android.widget.LinearLayout.HORIZONTAL
                            setPadding(0, (5 * alertDensity).toInt(), 0, (5 * alertDensity).toInt())
                            isClickable = true
                            // The whole row is clickable and hands its alert to
                            // fragment.openAlertDetail.
                            setOnClickListener { fragment.openAlertDetail(alert) }
                        }
                        row.addView(TextView(alertCtx).apply {
                            text = "●"
                            textSize = 8f
                            setTextColor(dotColor)
                            setPadding(0, (2 * alertDensity).toInt(), (6 * alertDensity).toInt(), 0)
                        })
                        // The text column takes weight 1 with zero width, so it fills the row
                        // space left after the dot.
                        row.addView(android.widget.LinearLayout(alertCtx).apply {
                            orientation = android.widget.LinearLayout.VERTICAL
                            layoutParams = android.widget.LinearLayout.LayoutParams(
                                0, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 1f
                            )
                            addView(TextView(alertCtx).apply {
                                text = alert.title
                                textSize = 12f
                                setTypeface(null, android.graphics.Typeface.BOLD)
                                setTextColor(dotColor)
                            })
                            addView(TextView(alertCtx).apply {
                                text = alert.fact
                                textSize = 11.5f
                                setLineSpacing(3f * alertDensity, 1f)
                                setTextColor(AppUtils.resolveCategoryIcon(alertCtx, 2131100533))
                            })
                        })
                        alertsLayout.addView(row)
                    }
                    b.panelThirdLayout.visibility = View.VISIBLE
                    b.firstTitleText.text = if (s.suggestions.isEmpty()) "✦ 下一步建议" else "✦ 下一步建议 · ${s.suggestions.size}"
                    val suggestionsLayout = b.panelSecondLayout
                    suggestionsLayout.removeAllViews()
                    val suggestionCtx = fragment.requireContext()
                    val suggestionDensity = suggestionCtx.resources.displayMetrics.density
                    if (s.suggestions.isEmpty()) {
                        suggestionsLayout.addView(fragment.createLegendLabel("收支平稳，本月无需调整"))
                    } else s.suggestions.forEachIndexed { i, sug ->
                        val numberPrefix = "${i + 1}  "
                        val ss = SpannableString(numberPrefix + sug.action)
                        // Only the number prefix is tinted with a theme attribute colour. For "1
                        // ", that span covers characters 0 to 3, and the action text keeps the
                        // body colour set below.
                        ss.setSpan(ForegroundColorSpan(ThemeManager.resolveThemeColor(suggestionCtx, 2130968719)), 0, numberPrefix.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        val tv = TextView(suggestionCtx).apply {
                            text = ss
                            textSize = 12f
                            setLineSpacing(4 * suggestionDensity, 1f)
                            setTextColor(AppUtils.resolveCategoryIcon(suggestionCtx, 2131100533))
                            setPadding(0, (6 * suggestionDensity).toInt(), 0, (6 * suggestionDensity).toInt())
                            isClickable = true
                            // Tapping a suggestion passes it to fragment.openSuggestionTarget.
                            setOnClickListener { fragment.openSuggestionTarget(sug) }
                        }
                        suggestionsLayout.addView(tv)
                    }
                    val hasInsights = s.insights.isNotEmpty()
                    // The insights section hides when empty, but its title still updates, for
                    // example to "数据明细 · 0".
                    b.contentThirdLayout.visibility = if (hasInsights) View.VISIBLE else View.GONE
                    b.fifthTitleText.text = "数据明细 · ${s.insights.size}"
                    val insightsLayout = b.contentSecondLayout
                    insightsLayout.removeAllViews()
                    val insightCtx = fragment.requireContext()
                    val insightDensity = insightCtx.resources.displayMetrics.density
                    s.insights.forEach { ins ->
                        val supportingColor = if (ins.positive) 0xFF388E3C.toInt() else 0xFF666666.toInt()
                        val tv = TextView(insightCtx).apply {
                            // Each insight gets a trailing " ›" marker, and a tap goes to
                            // fragment.openInsightTarget.
                            text = "${ins.text}  ›"
                            textSize = 12f
                            setLineSpacing(4 * insightDensity, 1f)
                            setTextColor(supportingColor)
                            setPadding(0, (6 * insightDensity).toInt(), 0, (6 * insightDensity).toInt())
                            isClickable = true
                            setOnClickListener { fragment.openInsightTarget(ins) }
                        }
                        insightsLayout.addView(tv)
                    }
                    b.contentFifthLayout.visibility = if (fragment.tabIndex == 0) View.VISIBLE else View.GONE
                }
            }
            2 -> {
                // The month-over-month and year-over-year values are cleared whenever new trend
                // labels arrive. This way updateMomAndYoy never mixes fresh labels with values
                // from an earlier period, and tags 3 and 4 fill them back in.
                fragment.trendSummary = p1 as CompareLabels
                fragment.momSummary = null
                fragment.yoySummary = null
                fragment.updateMomAndYoy()
            }
            3 -> {
                fragment.momSummary = p1 as MoM
                fragment.updateMomAndYoy()
            }
            4 -> {
                fragment.yoySummary = p1 as ColoredText
                fragment.updateMomAndYoy()
            }
            5 -> {
                // The data flag is stored before updateBudgetCard runs, because the budget card
                // reads it.
                fragment.hasData = p1 as Boolean
                fragment.updateBudgetCard()
            }
            6 -> fragment.updateGranularityTabs(
                p1 as StatisticsViewModel.Granularity
            )
            7 -> {
                val annualCount = p1 as Int
                // The count badge shows only for a positive count. Zero or a negative count hides
                // it.
                if (annualCount > 0) {
                    fragment.binding.secondAmountText.text = annualCount.toString()
                    fragment.binding.secondAmountText.visibility = View.VISIBLE
                } else fragment.binding.secondAmountText.visibility = View.GONE
            }
            8 -> {
                val type = p1 as String
                val resources = fragment.requireContext()
                val b = fragment.binding
                // "income" and "surplus" pick their own title strings. Any other type string falls
                // back to the third set.
                if (type == "income") {
                    b.fourteenthTitleText.text = resources.getString(2131952376)
                    b.twelfthTitleText.text = resources.getString(2131952375)
                    b.firstPercentText.text = resources.getString(2131952377)
                } else if (type == "surplus") {
                    b.fourteenthTitleText.text = resources.getString(2131952391)
                    b.twelfthTitleText.text = resources.getString(2131952390)
                    b.firstPercentText.text = resources.getString(2131952392)
                } else {
                    b.fourteenthTitleText.text = resources.getString(2131952353)
                    b.twelfthTitleText.text = resources.getString(2131952352)
                    b.firstPercentText.text = resources.getString(2131952378)
                }
                // After the titles change, dependent sections refresh. The trend chart redraws
                // only if the view model already holds trend data.
                fragment.updateSectionVisibility()
                fragment.viewModel.trend.value?.let {
                    b.trendChart.setData(type, it)
                }
                fragment.renderPieChart()
            }
            9 -> fragment.legendAdapter.submitList(
                p1 as List<StatLegendAdapter.ColItem>
            )
            10 -> fragment.binding.sixteenthTitleText.text = p1 as String
            11 -> fragment.comparisonAdapter.submitList(
                p1 as List<StatComparisonAdapter.CompItem>
            )
            12 -> {
                p1 as PeriodMax
                fragment.binding.fifthPercentText.text =
                    p1.label
                fragment.binding.sixthPercentText.text =
                    p1.amount
            }
            13 -> {
                val trend = p1 as List<TrendMonth>
                val b = fragment.binding
                // If typeLive has no value yet, the chart uses "expense".
                val activeType = fragment.viewModel.typeLive.value ?: "expense"
                b.trendChart.setData(activeType, trend)
                // hasBudget becomes true when any trend month has income or expense above zero,
                // and updateBudgetCard then uses it.
                fragment.hasBudget = trend.any { it.income > 0 || it.expense > 0 }
                fragment.updateBudgetCard()
                // A new trend hides the per-month detail panel that tag 20 fades in, since an old
                // selection may no longer match.
                StatisticsFragment.hideView(b.contentNineteenthLayout)
            }
            14 -> {
                fragment.submitCategories(p1 as List<CategoryBill>)
                // The section is hidden each time categories arrive, before
                // updateSectionVisibility and the pie chart redraw.
                fragment.binding.contentFifteenthLayout.visibility = View.GONE
                fragment.updateSectionVisibility()
                fragment.renderPieChart()
            }
            15 -> {
                val summary = p1 as DistributionUi
                fragment.surplusSummary = summary
                val sec = fragment.binding.contentSeventhLayout
                // The distribution section is always cleared. When the check below fails, it stays
                // empty and the title is left as it was.
                sec.removeAllViews()
                if (summary.total > 0 && summary.buckets.any { it.count != 0 }) {
                    fragment.binding.seventeenthTitleText.text =
                        "总消费 ¥" + fragment.amountFormat.format(summary.total) + " · " +
                                summary.totalCount + " 笔"
                    val ctx = fragment.requireContext()
                    val dp = fragment.resources.displayMetrics.density
                    // Bar lengths are relative to the largest bucket, not to the overall total.
                    val maxTotal = summary.buckets.maxOfOrNull { it.total } ?: 0.0
                    summary.buckets.forEach { bucket ->
                        val item = LinearLayout(ctx).apply {
                            orientation = LinearLayout.VERTICAL
                            layoutParams = LinearLayout.LayoutParams(-1, -2).apply {
                                bottomMargin = (10 * dp).toInt()
                            }
                        }
                        val top = LinearLayout(ctx).apply {
                            orientation = LinearLayout.HORIZONTAL
                            gravity = Gravity.CENTER_VERTICAL
                        }
                        top.addView(TextView(ctx).apply {
                            text = "${bucket.label} 元"
                            textSize = 10.5f
                            setTextColor(ContextCompat.getColor(ctx, 2131100531))
                        }, LinearLayout.LayoutParams(0, -2, 1f))
                        top.addView(TextView(ctx).apply {
                            text = "¥${fragment.amountFormat.format(bucket.total)} · ${bucket.count} 笔 · " +
                                    String.format(Locale.CHINA, "%.1f%%", bucket.percent)
                            textSize = 9.5f
                            setTextColor(ContextCompat.getColor(ctx, 2131099818))
                            gravity = Gravity.END
                        }, LinearLayout.LayoutParams(-2, -2))
                        item.addView(top)

                        // The fill ratio is clamped to 0..1. For example, a bucket of 300 against
                        // a largest bucket of 1200 gives 0.25.
                        val ratio = if (maxTotal > 0) (bucket.total / maxTotal).toFloat().coerceIn(0f, 1f) else 0f
                        item.addView(LinearLayout(ctx).apply {
                            orientation = LinearLayout.HORIZONTAL
                            background = GradientDrawable().apply {
                                cornerRadius = (3 * dp).toInt().toFloat(); setColor(ContextCompat.getColor(ctx, 2131099822))
                            }
                        }.apply {
                            layoutParams = LinearLayout.LayoutParams(-1, (6 * dp).toInt()).apply {
                                topMargin = (5 * dp).toInt()
                            }
                            // The filled view takes weight ratio and an empty spacer takes 1 -
                            // ratio. With 0.25, the coloured part covers a quarter of the track.
                            addView(View(ctx).apply {
                                background = GradientDrawable().apply {
                                    cornerRadius = (3 * dp).toInt().toFloat(); setColor(ContextCompat.getColor(ctx, 2131099759))
                                }
                            }, LinearLayout.LayoutParams(0, -1, ratio))
                            addView(View(ctx), LinearLayout.LayoutParams(0, -1, 1f - ratio))
                        })
                        sec.addView(item)
                    }
                }
                // Section visibility is refreshed on every distribution update, even when no rows
                // were drawn.
                fragment.updateSectionVisibility()
            }
            16 -> {
                p1 as RecorderStatsUi
                // The summary is stored on the fragment before renderGroups and
                // updateCollabVisibility run, so both see the new value.
                fragment.monthSummary = p1
                fragment.binding.thirteenthPercentText.text =
                    p1.monthLabel
                fragment.binding.eighteenthPercentText.text =
                    "合计 收入 ¥" + fragment.amountFormat.format(p1.totalIncome) +
                            " · 支出 ¥" + fragment.amountFormat.format(p1.totalExpense) +
                            " · 结余 " + (if (p1.totalBalance < 0) "-¥" else "¥") +
                            fragment.amountFormat.format(Math.abs(p1.totalBalance))
                // The view stays visible either way. When canGoNext is false, it is dimmed to 0.35
                // alpha.
                val settlementEnabled = if (p1.canGoNext) 1f else 0.35f
                fragment.binding.valueFirstText.alpha = settlementEnabled
                fragment.renderGroups(p1)
                fragment.updateCollabVisibility()
            }
            // Tags 17 and 18 both just redraw the pie chart with the fragment's current state.
            17 -> fragment.renderPieChart()
            18 -> fragment.renderPieChart()
            19 -> {
                p1 as StatSummary
                // The total is formatted with amountFormat, while count, daily average and max
                // single amount arrive as ready-made text.
                fragment.binding.ninthAmountText.text =
                    "¥" + fragment.amountFormat.format(p1.total)
                fragment.binding.fifteenthTitleText.text =
                    p1.count.toString()
                fragment.binding.thirteenthTitleText.text =
                    p1.dailyAverage
                fragment.binding.secondPercentText.text =
                    p1.maxSingle
            }
            20 -> {
                val index = p1 as Int
                val b = fragment.binding
                // An index outside the current trend list does nothing.
                fragment.viewModel.trend.value?.getOrNull(index)?.let {
                    // The chart's last slot is taken as the view model's month offset. Index 5
                    // maps to offset 0 and index 0 maps to -5, and indices outside 0..5 are
                    // clamped first.
                    val monthOffset = index.coerceIn(0, 5) - 5
                    val targetMonth = Calendar.getInstance().apply {
                        add(Calendar.MONTH, fragment.viewModel.monthOffset.value + monthOffset)
                    }
                    // The label uses Locale.US so digits stay ASCII, and one is added to
                    // Calendar's zero-based month.
                    b.footerFirstText.text = String.format(
                        Locale.US,
                        "%d年%d月",
                        targetMonth.get(Calendar.YEAR),
                        targetMonth.get(Calendar.MONTH) + 1
                    )
                    // Expense and income for the tapped month are formatted with
                    // fragment.percentFormat.
                    b.twentyFourthPercentText.text = "¥" + fragment.percentFormat.format(it.expense)
                    b.twentyFifthPercentText.text = "¥" + fragment.percentFormat.format(it.income)
                    // The balance is income minus expense, shown with a leading "-¥" when
                    // negative.
                    val delta = it.income - it.expense
                    b.twentySixthPercentText.text =
                        (if (delta < 0) "-¥" else "¥") + fragment.percentFormat.format(Math.abs(delta))
                    fragment.fadeIn(b.contentNineteenthLayout)
                }
            }
            21 -> {
                val item = p1 as StatCategoryItem
                when {
                    // A "sub_" prefix marks a subcategory and is stripped before opening the list.
                    // "__other__" opens the merged category ids instead.
                    item.categoryId.startsWith("sub_") ->
                        fragment.openBillsList(subCategory = item.categoryId.removePrefix(
                                "sub_"
                            ))
                    item.categoryId == "__other__" ->
                        fragment.openBillsList(customIds = item.categoryIds)
                    else ->
                        fragment.openBillsList(categoryId = item.categoryId)
                }
            }
            22 -> fragment.openBillsList(subCategory = p1 as String)
            23 -> {
                val id = p1 as String
                val sel = fragment.viewModel.selectedMembers.value
                // Tapping a member toggles focus. If that member is already the only one selected,
                // the selection clears; otherwise it becomes exactly that member. Multi-selections
                // are always replaced.
                fragment.viewModel.selectedMembers.value = if (sel.size == 1 && sel.contains(id)) emptySet() else setOf(id)
            }
            24 -> {
                val id = p1 as String
                val sel = fragment.viewModel.selectedMembers.value
                // Reports whether this member alone is selected, using the same rule the toggle
                // above relies on.
                return sel.size == 1 && sel.contains(id)
            }
            25 -> {
                val id = p1 as String
                // Ids that parse as Long open BillDetailActivity with a Long extra. All other ids
                // open CollabBillDetailActivity with the string under the same "bill_id" key.
                val longId = id.toLongOrNull()
                if (longId != null)
                    fragment.startActivity(Intent(fragment.requireContext(), BillDetailActivity::class.java).putExtra("bill_id", longId))
                else
                    fragment.startActivity(Intent(fragment.requireContext(), CollabBillDetailActivity::class.java).putExtra("bill_id", id))
            }
            26 -> {
                val mode = p1 as LedgerModeManager.Mode
                // In COLLABORATIVE mode this text is hidden, and in any other mode it is shown.
                // updateCollabVisibility then adjusts the rest.
                fragment.binding.twentySecondPercentText.visibility =
                    if (mode == LedgerModeManager.Mode.COLLABORATIVE) View.GONE else View.VISIBLE
                fragment.updateCollabVisibility()
            }
            else -> fragment.binding.eighthAmountText.apply {
                text = p1 as String
                visibility = View.VISIBLE
            }
        }
        // Every branch except the early exit in tag 1 and the Boolean query in tag 24 reaches this
        // shared Unit result.
        return Unit
    }
}
