/*
 * Binds one card per member summary in a list. g inflates the card layout and collects every
 * required child view into an ActivityBillsListBinding held by a StatisticsViewHolder, and f fills
 * that binding from a MemberMonthSummary. The adapter keeps two pieces of shared state,
 * expandedKey and budget, and f reads both on every bind, so changing either only shows on the
 * screen after the affected items are bound again. Only the card whose creatorId equals
 * expandedKey builds its detail section, and the card's click listener receives the current
 * expanded flag so that it can flip it.
 */
package com.galtenor.xiaogou.ui.statistics

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.ListAdapter
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.google.android.gms.internal.mlkit_vision_common.e4
import com.galtenor.xiaogou.ui.add.ItemDiffCallback
import com.galtenor.xiaogou.util.AppUtils
import com.galtenor.xiaogou.util.ThemeManager
import app.databinding.ActivityBillsListBinding
import java.text.DecimalFormat
import kotlin.math.abs

/**
 * 成员月度汇总列表适配器：每成员一张卡片，支持展开详情。
 */
class MonthSummaryAdapter(
    val host: StatisticsFragment
) : ListAdapter<Any, RecyclerView.ViewHolder>(diffCallback) {

    /**
     * Holds the creatorId of the one card that is open; a single key means at most one card is
     * expanded, and null means none is.
     */
    var expandedKey: String? = null
    /**
     * Sets the scale for the per-card expense bar; zero or a negative value makes every card show
     * 0%.
     */
    var budget: Double = 0.0
    /**
     * Formats with grouping and two decimals, for example 1234.5 becomes "1,234.50".
     */
    val amountFormat = DecimalFormat("#,##0.00")

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Passes false for attachToRoot because the list adds the returned view to the parent
        // itself.
        val view = LayoutInflater.from(parent.context).inflate(2131492991, parent, false)

        // 依次查找必需子视图，缺失时报出其资源名
        fun <T : View> find(id: Int): T {
            // Fails fast with the resource name of a missing child, so a layout change that drops
            // a view is reported at inflation rather than at bind time.
            @Suppress("UNCHECKED_CAST")
            return e4.a(view, id) as T?
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        }

        // The arguments are positional, so their order must match the binding constructor exactly,
        // or views land in the wrong fields.
        val binding = ActivityBillsListBinding(
            view as LinearLayout,
            find<LinearLayout>(2131296808),
            find<LinearLayout>(2131296809),
            find<LinearLayout>(2131296811),
            find<ProgressBar>(2131297005),
            find<ProgressBar>(2131297006),
            find<TextView>(2131297515),
            find<TextView>(2131297516),
            find<TextView>(2131297517),
            find<TextView>(2131297518),
            find<TextView>(2131297519),
            find<TextView>(2131297520),
            find<TextView>(2131297521),
            find<TextView>(2131297522),
            find<TextView>(2131297524),
            find<TextView>(2131297525),
            find<TextView>(2131297526),
            find<TextView>(2131297527),
            find<TextView>(2131297528),
            find<TextView>(2131297529),
            find<TextView>(2131297530),
            find<TextView>(2131297531),
            find<TextView>(2131297533),
            find<TextView>(2131297534),
            find<TextView>(2131297535),
            find<TextView>(2131297541)
        )
        return StatisticsViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val h = holder as StatisticsViewHolder
        val s = getItem(position) as RecorderStat
        val ctx = h.itemView.context
        val b = h.binding
        // Compares with creatorId, so the expanded state follows the member, not the position.
        val expanded = expandedKey == s.creatorId
        val count = s.totalCount

        // Takes the first character of the name; an empty name gives an empty avatar.
        b.avatarText.text = s.creatorName.take(1)
        b.titleText.text = s.creatorName
        b.roleBadge.visibility = if (s.roleBadge.isBlank()) View.GONE else View.VISIBLE
        b.roleBadge.text = s.roleBadge

        when {
            // A count of zero shows a placeholder instead of a balance of zero.
            count == 0 -> {
                // 该成员本月未记账
                b.balanceText.text = "本月未记账"
                b.balanceText.setTextColor(AppUtils.getThemeColor(ctx, COLOR_TEXT_SECONDARY))
            }
            else -> {
                val balance = s.balance
                // A balance of exactly zero gets "+¥" and the tertiary color.
                val sign = if (balance < 0) "-¥" else "+¥"
                b.balanceText.text = "结余 $sign${amountFormat.format(abs(balance))}"
                b.balanceText.setTextColor(
                    AppUtils.getThemeColor(
                        ctx,
                        when {
                            balance > 0 -> COLOR_INCOME
                            balance < 0 -> COLOR_EXPENSE
                            else -> COLOR_TEXT_TERTIARY
                        }
                    )
                )
            }
        }
        b.incomeText.text = "¥${amountFormat.format(s.income)}"
        b.expenseText.text = "¥${amountFormat.format(s.expense)}"
        b.countText.text = "$count 笔"

        val percent = when {
            // Guards the division; otherwise the expense share is rounded and clamped, for example
            // 450 of 600 gives 75 and 900 of 600 gives 150, which is clamped to 100.
            budget <= 0 -> 0
            else -> Math.round(s.expense / budget * 100).toInt().coerceIn(0, 100)
        }
        b.progressBar.progress = percent
        b.percentText.text = "$percent%"

        // 行内预算进度（未设置则隐藏）
        val statusPct = s.goalPercent
        // A null goal percent means no goal is set, and the whole row is hidden.
        b.budgetRow.visibility = if (statusPct == null) View.GONE else View.VISIBLE
        val expenseGoal = s.expenseGoal
        if (statusPct != null) {
            b.budgetAmountText.text = "月支出目标 ¥${amountFormat.format(expenseGoal)}"
            // Only the bar is clamped; the status text keeps the raw value, so an overspent goal
            // can read 130% over a full bar.
            val clamped = statusPct.coerceIn(0, 100)
            b.budgetProgress.progress = clamped
            val surplus = s.surplus
            // A positive surplus switches the text and bar to the expense color; otherwise the bar
            // uses the theme's primary color.
            if (surplus > 0.0) {
                b.budgetStatusText.text = "超 ¥${amountFormat.format(s.surplus)} · $statusPct%"
                b.budgetStatusText.setTextColor(AppUtils.getThemeColor(ctx, COLOR_EXPENSE))
                b.budgetProgress.progressTintList = android.content.res.ColorStateList.valueOf(
                    AppUtils.getThemeColor(ctx, COLOR_EXPENSE)
                )
            } else {
                b.budgetStatusText.text = "已用 $statusPct%"
                b.budgetStatusText.setTextColor(AppUtils.getThemeColor(ctx, COLOR_INCOME))
                b.budgetProgress.progressTintList = android.content.res.ColorStateList.valueOf(
                    ThemeManager.getPrimaryColor(ctx)
                )
            }
        }

        // 展开态箭头
        b.arrowText.text = if (expanded) "▴" else "▾"

        // 展开容器
        b.expandContainer.visibility = if (expanded) View.VISIBLE else View.GONE
        if (expanded) {
            val prePaid = s.prevExpense
            // Truncates toward zero, so a last month of 200 with 250 now gives +25, while 199 now
            // gives -0.5, which becomes 0 and falls into the level branch; no previous spending
            // gives null.
            val pctChange: Int? = if (prePaid > 0.0) ((s.expense - prePaid) / prePaid * 100).toInt() else null
            val compare = arrayOf(b.compareText)
            // Members with no bills this month get a prompt instead of a comparison.
            if (count > 0) {
                val label = s.compareLabel
                when {
                    pctChange != null && pctChange > 0 -> {
                        compare[0].text = "${label}支出 +$pctChange%（上月 ¥${amountFormat.format(prePaid)}）"
                        compare[0].setTextColor(AppUtils.getThemeColor(ctx, COLOR_EXPENSE))
                    }
                    pctChange != null && pctChange < 0 -> {
                        compare[0].text = "${label}支出 $pctChange%（上月 ¥${amountFormat.format(prePaid)}）"
                        compare[0].setTextColor(AppUtils.getThemeColor(ctx, COLOR_INCOME))
                    }
                    pctChange != null -> {
                        compare[0].text = "${label}支出持平（¥${amountFormat.format(prePaid)}）"
                        compare[0].setTextColor(AppUtils.getThemeColor(ctx, COLOR_TEXT_PRIMARY))
                    }
                    else -> {
                        compare[0].text = "${label}无支出记录，暂无对比"
                        compare[0].setTextColor(AppUtils.getThemeColor(ctx, COLOR_TEXT_SECONDARY))
                    }
                }
            } else {
                compare[0].text = "本月暂无流水，可在记账页记一笔后查看。"
                compare[0].setTextColor(AppUtils.getThemeColor(ctx, COLOR_TEXT_SECONDARY))
            }

            // 摘要
            val sb = StringBuilder()
            // The summary always lists both counts; the largest single expense is added only when
            // at least one expense exists.
            sb.append("收入 ${s.incomeCount} 笔 · 支出 ${s.expenseCount} 笔")
            if (s.expenseCount > 0) sb.append(" · 最大单笔支出 ¥${amountFormat.format(s.maxExpense)}")
            b.summaryText.text = sb.toString()

            // 本月分摊（仅分摊用户且应承担与垫付不等时显示）
            if (s.sharedCount > 0 && abs(s.borne - s.paid) > 0.005) {
                b.shareText.visibility = View.VISIBLE
                b.shareText.text = "分摊后应承担 ¥${amountFormat.format(s.borne)} · 本月垫付 ¥${amountFormat.format(s.paid)}"
            } else {
                b.shareText.visibility = View.GONE
            }

            // 分组快捷入口
            val groupValue = s.group ?: "未分组"
            b.groupText.text = "分组：$groupValue ›"
            // A goal of zero or less offers to set one instead of showing its amount.
            b.budgetSetText.text = if (expenseGoal > 0)
                "支出目标 ¥${amountFormat.format(expenseGoal)} ›"
            else "设置支出目标 ›"

            // 记账习惯
            val beh = s.behavior
            val habitLine = when {
                // The "not enough data" text needs both no peak hour and no bills; otherwise the
                // rates are shown, with the peak appended only when it is zero or more.
                beh.peakHour < 0 && s.totalCount <= 0 ->
                    "记账习惯：暂无足够数据"
                else -> {
                    val peak = if (beh.peakHour >= 0) " · 高峰 ${beh.peakHour} 时" else ""
                    "记账习惯：及时率 ${beh.timelyRate}% · 平均补记 ${beh.avgDelayHours} 小时 · 连续 ${beh.streakDays} 天$peak"
                }
            }
            b.habitText.text = habitLine

            // 收入构成 / 支出 Top3
            b.incomeBreakdownText.text = if (s.incomeBreakdown.isEmpty()) "收入构成：本月无收入"
            else "收入构成：" + s.incomeBreakdown.joinToString(" · ") { "${it.label} ¥${amountFormat.format(it.value)}" }
            b.expenseTopText.text = if (s.expenseTop.isEmpty()) "支出 Top3：本月无支出"
            else "支出 Top3：" + s.expenseTop.joinToString(" · ") { "${it.label} ¥${amountFormat.format(it.value)}" }

            // 最近流水
            b.recentContainer.removeAllViews()
            if (s.recentBills.isEmpty()) {
                b.recentContainer.visibility = View.GONE
            } else {
                b.recentContainer.visibility = View.VISIBLE
                // Converts dp to pixels, so with density 3 the 2dp padding becomes 6 pixels.
                val density = b.recentContainer.context.resources.displayMetrics.density
                val head = TextView(b.recentContainer.context).apply {
                    text = "最近 ${s.recentBills.size} 笔"
                    textSize = 9f
                    setTextColor(AppUtils.getThemeColor(b.recentContainer.context, COLOR_TEXT_SECONDARY))
                    setPadding(0, (2 * density).toInt(), 0, (2 * density).toInt())
                }
                b.recentContainer.addView(head)
                for (bill in s.recentBills) {
                    val row = LinearLayout(b.recentContainer.context).apply {
                        orientation = LinearLayout.HORIZONTAL
                        gravity = android.view.Gravity.CENTER_VERTICAL
                        setPadding(0, (2 * density).toInt(), 0, (2 * density).toInt())
                    }
                    row.addView(TextView(b.recentContainer.context).apply {
                        // Shows only the last five characters of the date string.
                        text = bill.date.takeLast(5)
                        textSize = 9.5f
                        setTextColor(AppUtils.getThemeColor(b.recentContainer.context, COLOR_TEXT_SECONDARY))
                        layoutParams = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        ).apply { marginEnd = (8 * density).toInt() }
                    })
                    row.addView(TextView(b.recentContainer.context).apply {
                        text = bill.title
                        textSize = 9.5f
                        maxLines = 1
                        ellipsize = android.text.TextUtils.TruncateAt.END
                        setTextColor(AppUtils.getThemeColor(b.recentContainer.context, COLOR_TEXT_PRIMARY))
                        // Zero width with weight 1 lets the title take the leftover space and
                        // ellipsize, keeping the amount column visible.
                        layoutParams = LinearLayout.LayoutParams(
                            0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f
                        )
                    })
                    row.addView(TextView(b.recentContainer.context).apply {
                        // The sign and color come from isIncome, not from the sign of the amount.
                        val isIncome = bill.isIncome
                        val signAmt = "${if (isIncome) "+" else "-"}¥${amountFormat.format(bill.amount)}"
                        text = signAmt
                        textSize = 9.5f
                        typeface = Typeface.DEFAULT_BOLD
                        setTextColor(AppUtils.getThemeColor(
                            b.recentContainer.context,
                            if (isIncome) COLOR_INCOME else COLOR_EXPENSE
                        ))
                    })
                    b.recentContainer.addView(row)
                }
            }

            // 事件绑定（仅展开时需要）
            b.groupText.setOnClickListener(StatisticsClickListener(this, s, 0))
            b.budgetSetText.setOnClickListener(StatisticsClickListener(this, s, 1))
            b.detailButton.setOnClickListener(StatisticsClickListener(this, s, 2))
        }

        // 全卡可点击以展开/收起
        h.binding.root.setOnClickListener(CardToggleClickListener(this, expanded, s, h))
    }

    companion object {
        @JvmField
        val diffCallback = ItemDiffCallback(13)

        /**
         * Color resource ids passed to AppUtils.getThemeColor for text and bar tints.
         */
        private const val COLOR_INCOME = 2131099825
        private const val COLOR_EXPENSE = 2131099809
        private const val COLOR_TEXT_SECONDARY = 2131100529
        private const val COLOR_TEXT_TERTIARY = 2131100531
        private const val COLOR_TEXT_PRIMARY = 2131100533
    }
}
