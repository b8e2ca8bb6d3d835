/*
 * Renders budget detail data onto an activity's views, and switchIndex picks the branch that
 * handles the value passed in. Each branch casts the untyped argument to the type it expects, so
 * an instance must only receive matching data or the cast throws. Branches write through
 * activity.binding and shared activity members such as amountFormat, the list adapters, isWeekly
 * and viewModel. The trend-bar and category branches clear their container and rebuild child
 * views, so each call replaces the previous rendering instead of adding to it.
 */
package com.galtenor.xiaogou.ui.budget

import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import callbacks.BarAnimationRunnable
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.galtenor.xiaogou.util.AppUtils
import com.galtenor.xiaogou.util.ThemeManager

/**
 * BudgetDetailActivity 的各个回调，按 switchIndex 分派。
 */
class BudgetDetailCallback(val activity: BudgetDetailActivity, val switchIndex: Int) : (Any?) -> Unit {

    /**
     * The cast at the top of each branch ties it to one data type: 0 an overview, 1 to 3 lists for
     * the adapters, 4 a category to edit, 5 period budgets, 6 a button-enabled flag, 7 a score, 8
     * trend bars, 9 category rows, and anything else a toast message.
     */
    override fun invoke(it: Any?) {
        when (switchIndex) {
            0 -> {
                val o = it as BudgetOverview
        activity.run {
            // These colors are resolved once so the status chip, the remaining amount and today's
            // figure all share the level's color.
            val accent = ThemeManager.getPrimaryColor(this)
            val warn = com.galtenor.xiaogou.util.AppUtils.resolveCategoryIcon(this, com.galtenor.xiaogou.R.color.budget_warning)
            val danger = com.galtenor.xiaogou.util.AppUtils.resolveCategoryIcon(this, com.galtenor.xiaogou.R.color.budget_danger)
            val textSec = com.galtenor.xiaogou.util.AppUtils.resolveCategoryIcon(this, com.galtenor.xiaogou.R.color.text_secondary)
            val fmt: java.text.NumberFormat = amountFormat

            binding.tvMonthLabel.text = o.monthLabel
            with(binding.ringProgress) {
                // Only the ring is clamped, so a spent ratio of 1.3 draws a full ring at 1.0 while
                // the amounts below still show the true values.
                progress = o.progress.coerceIn(0f, 1f)
                // Level 2 means over budget, 1 means tight and anything else means sufficient, and
                // the status texts below follow the same mapping.
                progressPaint.color = when(o.level) {
                    2 -> com.galtenor.xiaogou.util.AppUtils.resolveCategoryIcon(context, com.galtenor.xiaogou.R.color.budget_danger)
                    1 -> com.galtenor.xiaogou.util.AppUtils.resolveCategoryIcon(context, com.galtenor.xiaogou.R.color.budget_warning)
                    else -> com.galtenor.xiaogou.util.ThemeManager.getPrimaryColor(context)
                }
                // The paint color is changed directly, and that alone does not redraw the view.
                invalidate()
            }

            when(o.level) {
                2 -> {
                    binding.tvStatus.text = getString(com.galtenor.xiaogou.R.string.budget_over)
                    binding.tvStatus.backgroundTintList =
                        ColorStateList.valueOf(danger)
                    binding.tvRemainLabel.text = getString(com.galtenor.xiaogou.R.string.budget_over)
                    // In the over state remain is negative, so it is negated to show the overspend
                    // as a positive number, e.g. remain -120 displays as 120 under the "over"
                    // label.
                    binding.tvRemainAmount.text = fmt.format(-o.remain)
                    binding.tvRemainAmount.setTextColor(danger)
                    binding.tvTodayAvailable.setTextColor(danger)
                }
                1 -> {
                    binding.tvStatus.text = getString(com.galtenor.xiaogou.R.string.budget_tight)
                    binding.tvStatus.backgroundTintList =
                        ColorStateList.valueOf(warn)
                    binding.tvRemainLabel.text = getString(com.galtenor.xiaogou.R.string.budget_remain)
                    binding.tvRemainAmount.text = fmt.format(o.remain)
                    binding.tvRemainAmount.setTextColor(warn)
                    binding.tvTodayAvailable.setTextColor(warn)
                }
                else -> {
                    binding.tvStatus.text = getString(com.galtenor.xiaogou.R.string.budget_sufficient)
                    binding.tvStatus.backgroundTintList =
                        ColorStateList.valueOf(accent)
                    binding.tvRemainLabel.text = getString(com.galtenor.xiaogou.R.string.budget_remain)
                    binding.tvRemainAmount.text = fmt.format(o.remain)
                    binding.tvRemainAmount.setTextColor(textSec)
                    binding.tvTodayAvailable.setTextColor(accent)
                }
            }

            binding.tvBudgetAmount.text = fmt.format(o.budget)
            binding.tvUsedAmount.text = fmt.format(o.used)
            binding.tvDaysRemain.text = "${o.daysRemain}天"

            // Today's allowance applies only to the current month, so other months show a dash and
            // reset the today color to secondary, which overrides the level color set above.
            if (o.isCurrentMonth) {
                binding.tvTodayAvailable.text = fmt.format(o.canPayToday)
                binding.tvDailyAverage.text = fmt.format(o.avgRemain)
            } else {
                binding.tvTodayAvailable.text = "—"
                binding.tvTodayAvailable.setTextColor(textSec)
                // A past month with zero days left has no daily average and shows a dash, but a
                // month with days remaining still shows avgRemain.
                binding.tvDailyAverage.text = if (o.daysRemain > 0) fmt.format(o.avgRemain) else "—"
            }
        }
            }
            1 -> {
                val o = it as List<*>
        activity.listAdapter.submitList(o as List<Any>)
        // Both lists are always submitted, but only the list for the current weekly or monthly
        // mode sets the shared empty state, so a hidden list cannot toggle it.
        if (!activity.isWeekly) {
            activity.setEmptyState(o.isEmpty())
            }
            }
            2 -> {
                val o = it as List<*>
        activity.altListAdapter.submitList(o as List<Any>)
        if (activity.isWeekly) activity.setEmptyState(o.isEmpty())
            }
            3 -> {
                val o = it as List<*>
        activity.historyAdapter.submitList(o as List<Any>)
        // The empty placeholder and the history list are toggled in opposite directions, so
        // exactly one of them is visible.
        activity.binding.tvCategoryEmpty.visibility = if (o.isEmpty()) View.VISIBLE else View.GONE
        activity.binding.rvCategoryBudgets.visibility = if (o.isEmpty()) View.GONE else View.VISIBLE
            }
            4 -> {
                val o = it as CategoryBudget
        val input = EditText(activity).apply {
            hint = activity.getString(com.galtenor.xiaogou.R.string.hint_budget_amount)
            // The decimal flag allows amounts like 12.5, but without the signed flag a minus sign
            // cannot be typed.
            inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            setSingleLine(true)
            // When a budget exists the field is prefilled with plainFormat rather than
            // amountFormat and the cursor moves to the end of that text. With no budget the field
            // stays empty and the cursor sits at 0.
            if (o.hasBudget) setText(activity.plainFormat.format(o.budget))
            setSelection(text?.length ?: 0)
        }
        val container = FrameLayout(activity).apply {
            // 20dp is converted to pixels, so at density 2.0 this gives 40px on the sides, 20px on
            // top and no bottom padding.
            val padding = (20 * resources.displayMetrics.density).toInt()
            setPadding(padding, padding / 2, padding, 0)
            addView(input)
        }
        // Save and Cancel pass the input and the category to listeners that differ by their
        // trailing index. The neutral button has no listener, so it only closes the dialog.
        MaterialAlertDialogBuilder(activity)
            .setTitle(activity.getString(com.galtenor.xiaogou.R.string.set_category_budget) + " · " + o.name)
            .setView(container)
            .setPositiveButton(com.galtenor.xiaogou.R.string.save, DialogActionListener(input, activity, o, 1))
            .setNegativeButton(com.galtenor.xiaogou.R.string.cancel, SetBudgetDialogListener(activity, o, 2))
            .setNeutralButton(com.galtenor.xiaogou.R.string.category_budget_hint, null)
            .show()
            }
            5 -> {
                val o = it as List<PeriodBudget>
        // Only the WEEK and YEAR entries are bound. A missing period leaves its TextView with its
        // previous text, and if a period repeats, find takes the first match.
        o.find { it.period == "WEEK" }?.let { activity.bindBudgetText(activity.binding.tvWeekBudget, it) }
        o.find { it.period == "YEAR" }?.let { activity.bindBudgetText(activity.binding.tvYearBudget, it) }
            }
            6 -> {
                val o = it as Boolean
        activity.binding.btnAction.isEnabled = o
        // A disabled button is dimmed to 30% opacity so the state can be seen as well as enforced.
        activity.binding.btnAction.alpha = if (o) 1.0f else 0.3f
            }
            7 -> {
                val o = it as BudgetHealth
        val color = activity.run {
            // The colors are ordered by level, so level must be 0 to 3: 0 is budget_ok, 1 is the
            // theme primary, 2 is warning and 3 is danger. This is a different scale from the
            // overview's levels 0 to 2.
            val colors = intArrayOf(
                com.galtenor.xiaogou.util.AppUtils.resolveCategoryIcon(this, com.galtenor.xiaogou.R.color.budget_ok),
                ThemeManager.getPrimaryColor(this),
                com.galtenor.xiaogou.util.AppUtils.resolveCategoryIcon(this, com.galtenor.xiaogou.R.color.budget_warning),
                com.galtenor.xiaogou.util.AppUtils.resolveCategoryIcon(this, com.galtenor.xiaogou.R.color.budget_danger)
            )
            colors[o.level]
        }
        // The same color tints the bar, the number and the label.
        activity.binding.progressScore.setProgress(o.score)
        activity.binding.progressScore.progressTintList = ColorStateList.valueOf(color)
        activity.binding.tvScore.text = o.score.toString()
        activity.binding.tvScore.setTextColor(color)
        activity.binding.tvScoreLabel.text = "预算管理${o.label}"
        activity.binding.tvScoreLabel.setTextColor(color)
        activity.binding.tvScoreMax.text = "/ 100"
        // toInt truncates and nothing is clamped, so currentProgress 0.856 gives 85 and 1.2 gives
        // 120.
        val monthPct = (o.currentProgress * 100).toInt()
        activity.binding.tvScoreDesc.text = "近6月超支${o.overBudgetMonths}月，本月使用率${monthPct}%"
            }
            8 -> {
                val o = it as List<BudgetTrendPoint>
        // The container is cleared on every call, so repeated deliveries replace the bars instead
        // of appending to them.
        activity.binding.trendBarContainer.removeAllViews()
        if (o.isNotEmpty()) {
            // The tallest bar sets the scale, and the 0.01 floor keeps the division finite when
            // every usage is zero or negative.
            val maxValue = o.maxOf { it.progress }.coerceAtLeast(0.01f)
            val warn = com.galtenor.xiaogou.util.AppUtils.resolveCategoryIcon(activity, com.galtenor.xiaogou.R.color.budget_warning)
            val danger = com.galtenor.xiaogou.util.AppUtils.resolveCategoryIcon(activity, com.galtenor.xiaogou.R.color.budget_danger)
            val accent = com.galtenor.xiaogou.util.ThemeManager.getPrimaryColor(activity)
            val border = com.galtenor.xiaogou.util.AppUtils.resolveCategoryIcon(activity, com.galtenor.xiaogou.R.color.chart_border)

            o.forEach { bar ->
                val itemLayout = LinearLayout(activity).apply {
                    orientation = LinearLayout.VERTICAL
                    // Zero width with weight 1 gives each bar column an equal share of the
                    // container width.
                    layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f)
                    gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                }
                // Bar height is scaled against the tallest bar up to 50dp, e.g. usage 0.6 with a
                // max of 1.2 gives 25dp. Negative ratios clamp to 0.
                val heightDp = (bar.progress / maxValue).coerceIn(0f, 1.5f) * 50
                // The 2dp minimum makes a month with no usage still show a visible stub.
                val h = heightDp.toInt().coerceAtLeast(2)
                // The checks run in priority order: overspent comes first, then usage of 80% or
                // more, then the current bar, and all other bars use the border color.
                val barColor = when {
                    bar.overBudget -> danger
                    bar.progress >= 0.8f -> warn
                    bar.isCurrentMonth -> accent
                    else -> border
                }

                val barView = View(activity).apply {
                    // h stays in dp until this point, where dpToPx converts both sizes to pixels.
                    val w = activity.dpToPx(12); val hPx = activity.dpToPx(h)
                    layoutParams = LinearLayout.LayoutParams(w, hPx)
                    background = GradientDrawable().apply {
                        shape = GradientDrawable.RECTANGLE
                        cornerRadius = activity.dpToPx(2).toFloat()
                        setColor(barColor)
                    }
                }
                itemLayout.addView(barView)

                val labelView = TextView(activity).apply {
                    text = bar.monthLabel
                    // Only the current bar's label gets the accent color.
                    setTextColor(if (bar.isCurrentMonth) accent else com.galtenor.xiaogou.util.AppUtils.resolveCategoryIcon(activity, com.galtenor.xiaogou.R.color.chart_label))
                    textSize = 9f
                    setPadding(0, activity.dpToPx(2), 0, 0)
                }
                itemLayout.addView(labelView)

                activity.binding.trendBarContainer.addView(itemLayout)
            }
        }
            }
            9 -> {
                val o = it as List<CategoryBudget>
        // The rows are rebuilt from scratch on each call, as with the trend bars.
        activity.binding.categoryContainer.removeAllViews()

        // With no categories the header is hidden and a single hint TextView takes the place of
        // the rows.
        if (o.isEmpty()) {
            activity.binding.categoryHeader.visibility = View.GONE
            val tv = TextView(activity).apply {
                text = activity.getString(com.galtenor.xiaogou.R.string.category_budget_empty)
                setTextColor(com.galtenor.xiaogou.util.AppUtils.resolveCategoryIcon(activity, com.galtenor.xiaogou.R.color.text_tertiary))
                textSize = 12f
                setPadding(0, activity.dpToPx(8), 0, 0)
            }
            activity.binding.categoryContainer.addView(tv)
        } else {
            activity.binding.categoryHeader.visibility = View.VISIBLE
            o.forEach { cb ->
                val row = LinearLayout(activity).apply {
                    orientation = LinearLayout.HORIZONTAL
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    setPadding(0, activity.dpToPx(6), 0, activity.dpToPx(6))
                    gravity = Gravity.CENTER_VERTICAL
                }

                // 着色的分类图标（小）
                val dot = ImageView(activity).apply {
                    setImageResource(cb.iconRes)
                    // The icon is tinted with the category's own color.
                    setColorFilter(cb.color)
                    layoutParams = LinearLayout.LayoutParams(activity.dpToPx(20), activity.dpToPx(20)).apply {
                        marginEnd = activity.dpToPx(8)
                    }
                }
                row.addView(dot)

                // 分类名 + 进度条（权重填充）
                val middle = LinearLayout(activity).apply {
                    orientation = LinearLayout.VERTICAL
                    // Zero width with weight 1 lets the name and track take the space left between
                    // the icon and the amounts.
                    layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
                }

                val nameTv = TextView(activity).apply {
                    text = cb.name
                    setTextColor(com.galtenor.xiaogou.util.AppUtils.resolveCategoryIcon(activity, com.galtenor.xiaogou.R.color.text_secondary))
                    textSize = 12f
                }
                middle.addView(nameTv)

                // 进度条（FrameLayout 叠加背景与填充）
                val track = android.widget.FrameLayout(activity).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, activity.dpToPx(4)
                    ).apply { topMargin = activity.dpToPx(3) }
                }
                val trackBg = View(activity).apply {
                    layoutParams = android.widget.FrameLayout.LayoutParams(
                        android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
                        android.widget.FrameLayout.LayoutParams.MATCH_PARENT
                    )
                    background = androidx.appcompat.content.res.AppCompatResources.getDrawable(activity, com.galtenor.xiaogou.R.drawable.budget_bar_bg)
                }
                // barFill starts at zero width and sits over trackBg at the start edge. It is
                // handed to BarAnimationRunnable together with the track and the category.
                val barFill = View(activity).apply {
                    layoutParams = android.widget.FrameLayout.LayoutParams(
                        0, // 初始宽度为 0
                        android.widget.FrameLayout.LayoutParams.MATCH_PARENT
                    ).apply {
                        gravity = Gravity.START
                    }
                    background = androidx.appcompat.content.res.AppCompatResources.getDrawable(activity, com.galtenor.xiaogou.R.drawable.budget_bar_fill)
                    // SRC_IN keeps the drawable's shape and alpha but paints it in the category
                    // color.
                    background?.setColorFilter(cb.color, PorterDuff.Mode.SRC_IN)
                }
                track.addView(trackBg)
                track.addView(barFill)

                // 等待布局完成后再处理填充条
                track.post(BarAnimationRunnable(track, barFill, cb, 3))
                middle.addView(track)
                row.addView(middle)

                // 金额区
                val amountBox = LinearLayout(activity).apply {
                    orientation = LinearLayout.VERTICAL
                    gravity = Gravity.END
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
                    ).apply { marginStart = activity.dpToPx(8) }
                }
                val budgetTv = TextView(activity).apply {
                    // Shows the amount spent, colored with budget_danger when overBudget is set.
                    text = "¥${activity.amountFormat.format(cb.used)}"
                    setTextColor(if (cb.overBudget) com.galtenor.xiaogou.util.AppUtils.resolveCategoryIcon(activity, com.galtenor.xiaogou.R.color.budget_danger) else
                                  com.galtenor.xiaogou.util.AppUtils.resolveCategoryIcon(activity, com.galtenor.xiaogou.R.color.text_secondary))
                    textSize = 12f
                }
                amountBox.addView(budgetTv)

                // 剩余金额
                val remainTv = TextView(activity).apply {
                    val remainVal = cb.remain
                    // The overBudget flag, not the sign of remain, chooses the wording. When over,
                    // remain is negated for display, so -35 shows as 超支¥35.
                    val isNeg = cb.overBudget
                    text = if (isNeg) "超支¥${activity.amountFormat.format(-remainVal)}" else "剩¥${activity.amountFormat.format(remainVal)}"
                    setTextColor(if (isNeg) com.galtenor.xiaogou.util.AppUtils.resolveCategoryIcon(activity, com.galtenor.xiaogou.R.color.budget_danger) else
                                  com.galtenor.xiaogou.util.AppUtils.resolveCategoryIcon(activity, com.galtenor.xiaogou.R.color.budget_warning))
                    textSize = 10f
                }
                amountBox.addView(remainTv)

                row.addView(amountBox)
                activity.binding.categoryContainer.addView(row)
            }
        }
            }
            else -> {
                // Null or blank messages are skipped. After a toast is shown, toastMessage is
                // reset to null so the stored value does not show the same text again.
                val o = it as String?
        if (!o.isNullOrBlank()) {
            Toast.makeText(activity, o, Toast.LENGTH_SHORT).show()
            activity.viewModel.toastMessage.value = null
        }
            }
        }
    }
}
