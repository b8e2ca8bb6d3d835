/*
 * Turns recurring rules into missing ledger entries. expandRecurrence works out, for each
 * frequency, the yyyy-MM-dd dates after a rule's lastExecuted and no later than today. executeDue
 * writes one Transaction per date through the repository and stores the last written date back
 * into the rule. Dates stay strings and are compared lexicographically, which matches calendar
 * order in this format. Rules are saved after the whole loop, or when addTransaction throws, with
 * the dates written before the failure, so the next run does not write them again.
 */
package com.galtenor.xiaogou.util

import android.content.Context
import app.ledger.model.RecurringRule
import com.galtenor.xiaogou.data.model.Transaction
import com.galtenor.xiaogou.data.repository.TransactionRepository
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * 周期账单执行器。
 *
 * 对每条启用的规则，按周期展开自 lastExecuted 起应当补录的日期，逐条写入交易表，
 * 并把规则的 lastExecuted 更新为最后补录的日期。
 */
class RecurringExecutor(private val repository: TransactionRepository) {

    companion object {
        private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)

        fun dueDates(rule: RecurringRule) = expandRecurrence(rule)
        fun today() = AppUtils.formatNow()

        /** 展开周期规则为应补录的日期列表（不晚于今天且晚于 lastExecuted） */
        fun expandRecurrence(rule: RecurringRule): List<String> {
            val today = AppUtils.formatNow()
            val out = mutableListOf<String>()

            // Accepts a date only if it is not after today and strictly after last. When last is
            // null, only the upper bound applies.
            fun addIfInRange(d: String, last: String?) {
                if (d <= today && (last == null || d > last)) out += d
            }

            when (rule.freq) {
                "weekly" -> {
                    // An interval below 1 is treated as 1, so interval 2 steps 14 days and
                    // interval 0 steps 7.
                    val step = (if (rule.interval >= 1) rule.interval else 1) * 7
                    val last = AppUtils.parseDate(rule.lastExecuted)
                    if (last != null) {
                        // 已有起点——从 lastExecuted 向后逐步展开
                        var d = (last.clone() as Calendar).apply { add(Calendar.DAY_OF_YEAR, step) }
                        // 安全上限 400 圈，避免极端情况下死循环
                        repeat(400) {
                            val ds = dateFormat.format(d.time)
                            // Returning here ends the whole expansion at the first future date.
                            // The 400-step cap bounds the work when lastExecuted lies far in the
                            // past.
                            if (ds > today) return out
                            addIfInRange(ds, rule.lastExecuted)
                            d = (d.clone() as Calendar).apply { add(Calendar.DAY_OF_YEAR, step) }
                        }
                    } else {
                        // 首次：从今天起定位到下一个指定 weekday
                        val start = Calendar.getInstance()
                        val curDow = start.get(Calendar.DAY_OF_WEEK)
                        // DAY_OF_WEEK runs from Sunday=1 to Saturday=7. With today a Wednesday (4)
                        // and weekday 2, the offset is (2-4+7)%7=5. Only an offset of 0 gives a
                        // date not after today, so a first run adds a date only when today is the
                        // configured weekday.
                        start.add(Calendar.DAY_OF_YEAR, (rule.weekday - curDow + 7) % 7)
                        val ds = dateFormat.format(start.time)
                        addIfInRange(ds, null)
                    }
                }
                "interval_days" -> {
                    val step = if (rule.interval >= 1) rule.interval else 1
                    val last = AppUtils.parseDate(rule.lastExecuted)
                    if (last != null) {
                        var d = (last.clone() as Calendar).apply { add(Calendar.DAY_OF_YEAR, step) }
                        repeat(800) {
                            val ds = dateFormat.format(d.time)
                            if (ds > today) return out
                            addIfInRange(ds, rule.lastExecuted)
                            d = (d.clone() as Calendar).apply { add(Calendar.DAY_OF_YEAR, step) }
                        }
                    } else {
                        // 首次：直接补录今天
                        addIfInRange(today, null)
                    }
                }
                "monthly" -> {
                    val day = rule.dayOfMonth
                    // An unparseable lastExecuted yields no dates instead of restarting from
                    // today.
                    var base = if (rule.lastExecuted.isNotEmpty()) {
                        AppUtils.parseDate(rule.lastExecuted) ?: return out
                    } else Calendar.getInstance()
                    // 从起点所在月起逐月展开
                    repeat(24) {
                        val d = (base.clone() as Calendar).apply { AppUtils.setDayOfMonthClamped(this, day) }
                        val ds = dateFormat.format(d.time)
                        // With history, each month's day is offered and addIfInRange drops any
                        // date not after lastExecuted. Without history, only a date equal to today
                        // passes. Example: day 15, today the 20th, no history: the 15th is
                        // skipped, then next month's 15th ends the loop.
                        if (rule.lastExecuted.isNotEmpty() || ds >= today) addIfInRange(ds, rule.lastExecuted)
                        if (ds >= today) return out
                        base.add(Calendar.MONTH, 1)
                    }
                }
                "yearly" -> {
                    // monthOfYear is 1-based, while Calendar.MONTH is 0-based.
                    val m = rule.monthOfYear - 1
                    val day = rule.dayOfMonth
                    var base = if (rule.lastExecuted.isNotEmpty()) {
                        AppUtils.parseDate(rule.lastExecuted) ?: return out
                    } else Calendar.getInstance()
                    repeat(10) {
                        val d = (base.clone() as Calendar).apply { set(Calendar.DAY_OF_MONTH, 1); set(Calendar.MONTH, m); AppUtils.setDayOfMonthClamped(this, day) }
                        val ds = dateFormat.format(d.time)
                        if (rule.lastExecuted.isNotEmpty() || ds >= today) addIfInRange(ds, rule.lastExecuted)
                        if (ds >= today) return out
                        base.add(Calendar.YEAR, 1)
                    }
                }
            }
            return out
        }
    }

    /**
     * 执行所有启用规则自 lastExecuted 起应补录的实例。
     * 新交易写入交易表，规则的 lastExecuted 更新为最后补录的日期；有补录时把规则写回。
     * 返回本次累计补录的交易条数。
     */
    suspend fun executeDue(context: Context): Int {
        val rules = AppUtils.loadRecurringRules(context)
        if (rules.isEmpty()) return 0
        var count = 0
        val updated = ArrayList<RecurringRule>(rules.size)
        for (rule in rules) {
            // Disabled rules are copied unchanged, so the saved list keeps every rule in its
            // original order.
            if (!rule.enabled) { updated += rule; continue }
            var lastDate = rule.lastExecuted.ifEmpty { "" }
            for (d in expandRecurrence(rule)) {
                runCatching { repository.addTransaction(
                    Transaction(
                        amount = rule.amount,
                        type = rule.type,
                        category = rule.category,
                        note = rule.note,
                        date = d
                    )
                ) }.onFailure {
                    // updated holds the rules before this one; the ones after it stay as stored.
                    AppUtils.saveRecurringRules(context, updated + rule.copy(lastExecuted = lastDate) + rules.drop(updated.size + 1))
                    throw it
                }
                lastDate = d
                count++
            }
            // A rule with no due dates is added back with its old lastExecuted.
            updated += rule.copy(lastExecuted = lastDate)
        }
        if (count > 0) AppUtils.saveRecurringRules(context, updated)
        return count
    }
}
