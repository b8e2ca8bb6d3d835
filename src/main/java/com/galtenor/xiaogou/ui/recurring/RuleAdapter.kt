/*
 * Builds rows for RecurringRule items and fills them on bind. Each row shows a category-colored
 * icon, a schedule label derived from freq, the category and note, and a signed amount. It also
 * shows a status from computeNextExecutionRaw that names today, tomorrow or a date, or marks the
 * rule invalid. Disabled rules are dimmed. Row taps, a separate ImageView and the switch reach the
 * constructor callbacks through RuleClickListener and RuleCheckedListener, so the adapter itself
 * does not write rules.
 */
package com.galtenor.xiaogou.ui.recurring

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.internal.mlkit_vision_common.e4
import com.galtenor.xiaogou.databinding.ItemRecurringRuleBinding
import com.galtenor.xiaogou.R
import com.galtenor.xiaogou.data.collab.CollabUtil
import com.galtenor.xiaogou.ui.add.ItemDiffCallback
import com.galtenor.xiaogou.util.AppUtils
import com.galtenor.xiaogou.util.CategoryLabels
import com.galtenor.xiaogou.util.ColorResolver
import com.galtenor.xiaogou.util.DateFormats
import app.ledger.model.RecurringRule
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class RuleAdapter(
    val onDeleteClick: (RecurringRule) -> Unit,
    val onToggle: (RecurringRule, Boolean) -> Unit,
    val onEditClick: (RecurringRule) -> Unit
) : ListAdapter<RecurringRule, RecyclerView.ViewHolder>(DIFF_CALLBACK as DiffUtil.ItemCallback<RecurringRule>) {

    companion object {
        /**
         * Uses grouping and two fixed decimals: 1234.5 formats as 1,234.50.
         */
        val AMOUNT_FORMAT = DecimalFormat("#,##0.00")
        val DIFF_CALLBACK = ItemDiffCallback(10)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as RecurringLinearViewHolder
        val rule = getItem(position) as RecurringRule
        val b = vh.binding
        val root = b.rootView
        val ctx = root.context
        // Any type other than income is shown as an expense.
        val isIncome = rule.type == "income"

        val iconView = b.ivRuleIcon
        val iconRes = CategoryLabels.getIconRes(rule.category)
        iconView.setImageResource(iconRes)

        val background = iconView.background
        // An existing GradientDrawable is recolored in place; any other background is replaced by
        // a new oval so the category color can still be applied.
        val bg = background as? GradientDrawable ?: CollabUtil.createShapeDrawable(GradientDrawable.OVAL)
        bg.setColor(CategoryLabels.getColor(rule.category))
        iconView.background = bg
        iconView.setColorFilter(Color.WHITE)

        val weekdays = ctx.resources.getStringArray(R.array.weekdays_full)
        // Any freq not matched here, including unknown values, gets the monthly label, but
        // computeNextExecutionRaw returns null for unknown freq, so such rows show the invalid
        // status.
        val scheduleLabel = when (rule.freq) {
            "interval_days" ->
                ctx.getString(R.string.rule_sched_interval, rule.interval)
            "weekly" -> {
                // Converts Calendar weekday numbers to array indices: 2 gives 0, 7 gives 5 and 1
                // gives 6.
                val dow = (rule.weekday + 5) % 7
                val dn = weekdays[dow]
                // Intervals of 0 or 1 use the plain weekly wording.
                if (rule.interval <= 1) {
                    ctx.getString(R.string.rule_sched_weekly, dn)
                } else {
                    ctx.getString(R.string.rule_sched_weekly_n, rule.interval, dn)
                }
            }
            "yearly" ->
                ctx.getString(R.string.rule_sched_yearly, rule.monthOfYear, rule.dayOfMonth)
            else -> // monthly
                ctx.getString(R.string.rule_sched_monthly, rule.dayOfMonth)
        }
        val scheduleView = b.tvTitle
        scheduleView.text = scheduleLabel

        val catLabel = CategoryLabels.getDisplayName(rule.category)
        val detail = buildString {
            append(catLabel)
            // The separator is added only when a note exists, so an empty note leaves just the
            // category name.
            if (rule.note.isNotEmpty()) append(" · ").append(rule.note)
        }
        val detailView = b.tvNote
        detailView.text = detail

        // An expense of 25 shows -¥25.00, and income of 1234.5 shows +¥1,234.50.
        val amountStr = (if (isIncome) "+¥" else "-¥") + AMOUNT_FORMAT.format(rule.amount)
        val amountView = b.tvAmount
        amountView.text = amountStr
        amountView.setTextColor(
            if (isIncome) ctx.getColor(R.color.income_green) else ctx.getColor(R.color.expense_red)
        )

        val nextDateObj = computeNextExecutionRaw(rule)
        // Null covers both disabled rules and unknown freq values.
        val statusText = if (nextDateObj == null) {
            ctx.getString(R.string.rule_status_invalid)
        } else {
            // Today and tomorrow are matched as strings, using the same DateFormats.dateFormat
            // output that computeNextExecutionRaw returns.
            val todayStr = DateFormats.dateFormat.format(Calendar.getInstance().time)
            val tomorrowCal = Calendar.getInstance()
            tomorrowCal.add(Calendar.DAY_OF_YEAR, 1)
            val tomorrowStr = DateFormats.dateFormat.format(tomorrowCal.time)
            when {
                nextDateObj == todayStr -> ctx.getString(R.string.status_upcoming, ctx.getString(R.string.today))
                nextDateObj == tomorrowStr -> ctx.getString(R.string.status_upcoming, ctx.getString(R.string.tomorrow))
                else -> {
                    // Dates further out are parsed back and shown in the shorter month-day form.
                    val d = DateFormats.dateFormat.parse(nextDateObj)
                    val sdf = SimpleDateFormat("M\u6708d\u65e5", Locale.CHINA)
                    // An unparsable date is shown as the raw string
                    if (d != null) ctx.getString(R.string.status_upcoming, sdf.format(d)) else nextDateObj
                }
            }
        }
        val statusView = b.tvRuleStatus
        statusView.text = statusText

        // Disabled rules take their status color from AppUtils.resolveCategoryIcon instead of the
        // primary color.
        statusView.setTextColor(
            if (rule.enabled) ColorResolver.getPrimaryColor(ctx) else AppUtils.resolveCategoryIcon(ctx, 2131100533)
        )

        // Dims disabled rules to 45 percent on every field except the status and the switch.
        val alpha = if (rule.enabled) 1.0f else 0.45f
        iconView.alpha = alpha
        scheduleView.alpha = alpha
        detailView.alpha = alpha
        amountView.alpha = alpha

        val toggle = b.switchRuleEnabled
        // The listener is cleared before setting isChecked; otherwise a recycled row's old
        // listener would fire onToggle for the previously bound rule.
        toggle.setOnCheckedChangeListener(null)
        toggle.isChecked = rule.enabled
        toggle.setOnCheckedChangeListener(RuleCheckedListener(this, rule))

        // Tapping the row edits, while the ImageView gets kind 1 and deletes.
        root.setOnClickListener(RuleClickListener(this, rule, 0))
        b.btnDelete.setOnClickListener(RuleClickListener(this, rule, 1))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(2131492992, parent, false)
        // Tracks the id of the first required child that is missing
        var missingId = 2131296461
        // Lookups run in a fixed order and stop at the first null, and missingId is updated before
        // each one, so the exception names the first absent child.
        val deleteView = e4.a(view, 2131296461) as ImageView?
        if (deleteView != null) {
            missingId = 2131296751
            val iconView = e4.a(view, 2131296751) as ImageView?
            if (iconView != null) {
                missingId = 2131297199
                val toggle = e4.a(view, 2131297199) as SwitchCompat?
                if (toggle != null) {
                    missingId = 2131297379
                    val amountView = e4.a(view, 2131297379) as TextView?
                    if (amountView != null) {
                        missingId = 2131297488
                        val statusView = e4.a(view, 2131297488) as TextView?
                        if (statusView != null) {
                            missingId = 2131297491
                            val detailView = e4.a(view, 2131297491) as TextView?
                            if (detailView != null) {
                                missingId = 2131297594
                                val scheduleView = e4.a(view, 2131297594) as TextView?
                                if (scheduleView != null) {
                                    // With all seven children present, the root and its children
                                    // are wrapped together in the holder that onBindViewHolder
                                    // casts back.
                                    val binding = ItemRecurringRuleBinding(
                                        view as LinearLayout,
                                        deleteView, iconView, toggle, amountView, statusView, detailView, scheduleView
                                    )
                                    return RecurringLinearViewHolder(binding)
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the id into a readable name for the exception message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /**
     * Returns the next run as a DateFormats.dateFormat string, or null for disabled rules and
     * unknown freq. Dates are compared as formatted strings, so the results are right only if that
     * format sorts chronologically.
     */
    private fun computeNextExecutionRaw(rule: RecurringRule): String? {
        if (!rule.enabled) return null
        // Time fields are zeroed so that every date built from today starts at midnight.
        val today = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0) }
        val sdf = DateFormats.dateFormat
        val todayStr = sdf.format(today.time)
        return when (rule.freq) {
            "interval_days" -> {
                // A rule with no parsable lastExecuted counts as due today.
                val lastDate = AppUtils.parseDate(rule.lastExecuted) ?: return todayStr
                // Intervals below 1 are treated as 1 so the loop always moves forward.
                val intervalDays = if (rule.interval < 1) 1 else rule.interval
                var cal = lastDate.clone() as Calendar
                // Steps forward from the last run until reaching today or later. For example, a
                // last run 10 days ago with interval 4 passes 6 and 2 days ago and stops 2 days
                // ahead.
                while (sdf.format(cal.time) < todayStr) {
                    cal.add(Calendar.DAY_OF_YEAR, intervalDays)
                }
                sdf.format(cal.time)
            }
            "weekly" -> {
                val lastDate = AppUtils.parseDate(rule.lastExecuted)
                if (lastDate != null) {
                    val n = if (rule.interval < 1) 1 else rule.interval
                    // Interval n steps n*7 days, so interval 2 steps 14 days.
                    val periodDays = n * 7
                    var cal = lastDate.clone() as Calendar
                    while (sdf.format(cal.time) < todayStr) {
                        cal.add(Calendar.DAY_OF_YEAR, periodDays)
                    }
                    sdf.format(cal.time)
                } else {
                    // Without a last run, moves today forward 0 to 6 days to the rule's Calendar
                    // weekday. If today is weekday 6 and the rule says 2, it adds (2-6+7)%7 = 3
                    // days.
                    today.add(Calendar.DAY_OF_YEAR, (rule.weekday - today.get(Calendar.DAY_OF_WEEK) + 7) % 7)
                    sdf.format(today.time)
                }
            }
            "yearly" -> {
                val cal = today.clone() as Calendar
                // monthOfYear is 1-based, while Calendar.MONTH is 0-based.
                cal.set(Calendar.DAY_OF_MONTH, 1)
                cal.set(Calendar.MONTH, rule.monthOfYear - 1)
                AppUtils.setDayOfMonthClamped(cal, rule.dayOfMonth)
                var d = sdf.format(cal.time)
                // If this year's date has already passed, the same month and day of next year is
                // used.
                if (d < todayStr) {
                    cal.time = today.time
                    cal.add(Calendar.YEAR, 1)
                    cal.set(Calendar.DAY_OF_MONTH, 1)
                    cal.set(Calendar.MONTH, rule.monthOfYear - 1)
                    AppUtils.setDayOfMonthClamped(cal, rule.dayOfMonth)
                    d = sdf.format(cal.time)
                }
                d
            }
            "monthly" -> {
                val cal = today.clone() as Calendar
                AppUtils.setDayOfMonthClamped(cal, rule.dayOfMonth)
                var d = sdf.format(cal.time)
                // On the 20th with dayOfMonth 5, this month's 5th is earlier, so the 5th of next
                // month is returned; dayOfMonth 20 returns today.
                if (d < todayStr) {
                    cal.time = today.time
                    cal.add(Calendar.MONTH, 1)
                    AppUtils.setDayOfMonthClamped(cal, rule.dayOfMonth)
                    d = sdf.format(cal.time)
                }
                d
            }
            else -> null
        }
    }
}
