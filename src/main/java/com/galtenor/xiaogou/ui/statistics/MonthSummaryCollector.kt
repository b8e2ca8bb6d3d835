/*
 * Takes a list of comparison-period bills, filters it by creator and ledger, and combines it with
 * the current-period bills from the constructor to build one MonthSummary, which it emits
 * downstream. Current expenses supply the totals, the per-category stats, a daily spread and a
 * day-by-day list. The filtered comparison bills supply todayExpense and the previous amounts for
 * the per-category spike check. BudgetInsights.buildMonthSummary returns the base report. Its
 * alerts are then merged with the spike alerts and its insights with a habit card, and each list
 * is deduplicated and trimmed before the single emit.
 */
package com.galtenor.xiaogou.ui.statistics

import app.ledger.model.LedgerBill
import com.galtenor.xiaogou.util.AiAlert
import com.galtenor.xiaogou.util.AiInsight
import com.galtenor.xiaogou.util.AlertType
import com.galtenor.xiaogou.util.BudgetInsights
import com.galtenor.xiaogou.util.CategoryCatalog
import com.galtenor.xiaogou.util.CategoryExpenseStat
import com.galtenor.xiaogou.util.InsightKind
import com.galtenor.xiaogou.util.InsightLevel
import com.galtenor.xiaogou.util.MonthSummary
import kotlinx.coroutines.flow.FlowCollector

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.math.sqrt

// 收集对比期账单，结合本期账单生成月度汇总并发往下游
internal class MonthSummaryCollector(
    private val downstream: FlowCollector<MonthSummary>,
    private val bills: List<LedgerBill>,
    private val months: Int,
    private val yoy: Boolean,
    private val lastYearFactor: Int,
    private val vm: StatisticsViewModel,
    private val monthOffset: Int,
    private val effectiveUserId: String?,
    private val effectiveLedgerId: Long
) : FlowCollector<List<LedgerBill>> {
    override suspend fun emit(value: List<LedgerBill>) {
        // A null effectiveUserId or a ledger id of 0L turns that condition off, so with both set
        // that way every comparison bill is kept.
        val filtered = value.filter { b ->
            (effectiveUserId == null || b.creatorId == effectiveUserId) &&
                (effectiveLedgerId == 0L || b.accountId == effectiveLedgerId)
        }
        val exp = bills.filter { it.type == "expense" }
        val inc = bills.filter { it.type == "income" }
        val totalExpense = exp.sumOf { it.amount }
        val totalIncome = inc.sumOf { it.amount }
        val transactionCount = exp.size
        val categories = exp.groupBy { it.category }.map { (cat, list) ->
            CategoryExpenseStat(
                id = cat,
                name = CategoryCatalog.getDisplayName(cat),
                amount = list.sumOf { it.amount }
            )
        }.sortedByDescending { it.amount }
        // This total comes from the filtered comparison bills, not from bills.
        val todayExpense = filtered.filter { it.type == "expense" }.sumOf { it.amount }

        // 本月真实消费列表（按日汇总 +波动率）
        val dailyExpList = exp.groupBy { it.date }.map { (_, bs) -> bs.sumOf { it.amount } }
        // Example: a totalExpense of 300 with months of 30 gives a dailyAvg of 10.0.
        val dailyAvg = if (months > 0) totalExpense / months else 0.0
        // Each distinct date adds its squared deviation from dailyAvg, and each of the remaining
        // months slots counts as a zero-spend day adding dailyAvg squared. Example: months 3, with
        // one date spending 30, gives an average of 10 and (400 + 2·100)/3 = 200, so std ≈ 14.14.
        val variance = if (months > 0) (
            dailyExpList.sumOf { (it - dailyAvg) * (it - dailyAvg) } +
                (months - dailyExpList.size).coerceAtLeast(0) * dailyAvg * dailyAvg
        ) / months else 0.0
        val std = sqrt(variance)

        // The base stays 0 when yoy is off or nothing was spent, so the range becomes 0 to std.
        // Example: dailyAvg 10, lastYearFactor 30 and std 5 give 300 and a range of 295 to 305.
        val yoyBase = if (yoy && totalExpense > 0.0) dailyAvg * lastYearFactor else 0.0
        val yoyRange = (yoyBase - std).coerceAtLeast(0.0) to (yoyBase + std)

        val yoyComparedLabel = if (yoy) "上月同期" else "上月"
        val report = com.galtenor.xiaogou.util.BudgetInsights.buildMonthlyReport(
            totalExpense, totalIncome, categories, transactionCount, months,
            todayExpense, bills, yoy, yoyBase, yoyRange.first, yoyRange.second, yoyComparedLabel, lastYearFactor
        )
        // 截至月末最近 14 天的每日支出
        val dailyExp = exp.groupBy { it.date.take(10) }.mapValues { (_, bs) -> bs.sumOf { it.amount } }
        // The first seven characters of the period start are combined with a zero-padded day to
        // form keys that must match the first ten characters of bill dates.
        val rangeMonth = StatisticsViewModel.periodRange(StatisticsViewModel.Granularity.MONTH, monthOffset).first.take(7)
        val lastDay = months
        // Days run from max(1, months − 13) to months, so there are at most 14 entries. For
        // example, 30 gives days 17 to 30 and 5 gives days 1 to 5; a day without bills maps to
        // 0.0.
        val dailyExpenses = (maxOf(1, lastDay - 13)..lastDay).map {
            val key = String.format(Locale.US, "%s-%02d", rangeMonth, it)
            (it.toString() + "日") to (dailyExp[key] ?: 0.0)
        }
        val reportWithDaily = report.copy(dailyExpenses = dailyExpenses)
        // 分类支出突增：本期与对比期按分类比较
        val categoryExp = exp.groupBy { it.category }.mapValues { (_, bs) -> bs.sumOf { it.amount } }
        val prevCategoryExp = filtered.filter { it.type == "expense" }.groupBy { it.category }
            .mapValues { (_, bs) -> bs.sumOf { it.amount } }
        val spikes = categoryExp.mapNotNull { (category, current) ->
            val previous = prevCategoryExp[category] ?: 0.0
            // Totals under 100 never spike. With previous spending, the current total must be at
            // least double it; with none, it must be at least 200. For example, 250 against 100
            // qualifies, but 150 against 0 does not.
            when {
                current < 100 -> null
                previous > 0 && current >= previous * 2 -> Triple(category, current, previous)
                previous == 0.0 && current >= 200 -> Triple(category, current, previous)
                else -> null
            }
        }.sortedBy { it.first }
        // No spike alert is built when there are only one or two current expenses. An alert is
        // marked DANGER at triple the previous amount or more, for example 300 against 100.
        val categoryAlerts = if (transactionCount in 1..2) emptyList() else spikes.map { (category, current, previous) ->
            AiAlert(
                type = AlertType.CATEGORY_SPIKE,
                categoryId = category,
                title = "${CategoryCatalog.getDisplayName(category)}突增",
                fact = if (previous > 0) "本月 ¥${BudgetInsights.moneyFormat.format(current)}，是上月 ${"%.1f".format(Locale.US, current / previous)} 倍"
                    else "上月无支出，本月突增 ¥${BudgetInsights.moneyFormat.format(current)}",
                severity = if (previous > 0 && current >= previous * 3) InsightLevel.DANGER else InsightLevel.WARNING,
                amount = current
            )
        }
        // 记账习惯洞察
        val habitText: String = if (bills.isEmpty()) {
            "暂无记账数据，坚持记账才能生成习惯分析哦～"
        } else {
            buildString {
                append("共记账 ${bills.size} 笔，覆盖 ${bills.map { it.date }.distinct().size} 天，")
                val cal = Calendar.getInstance()
                // Dates that fail to parse are grouped under key 0. That key has no name in
                // dayNames, so if it is the most frequent group, no weekday sentence is added.
                val dayMap = bills.groupBy { b ->
                    try {
                        cal.time = java.text.SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(b.date)
                        cal.get(Calendar.DAY_OF_WEEK)
                    } catch (e: Exception) { 0 }
                }
                val topDay = dayMap.maxByOrNull { it.value.size }?.key
                val dayNames = mapOf(1 to "周日", 2 to "周一", 3 to "周二", 4 to "周三", 5 to "周四", 6 to "周五", 7 to "周六")
                if (topDay != null && dayNames.containsKey(topDay)) {
                    append("${dayNames[topDay]}记账最频繁（${dayMap[topDay]?.size} 笔）。")
                }
                // The same Calendar is reused here, and createdAt is read as epoch milliseconds,
                // giving the hour in the default time zone.
                val hourMap = bills.groupBy { b -> cal.apply { timeInMillis = b.createdAt }.get(Calendar.HOUR_OF_DAY) }
                if (hourMap.isNotEmpty()) {
                    val topHour = hourMap.maxByOrNull { it.value.size }?.key
                    if (topHour != null) {
                        val bucket = when (topHour) {
                            in 5..10 -> "早上"; in 11..13 -> "中午"; in 14..17 -> "下午"; in 18..22 -> "晚上"; else -> "深夜"
                        }
                        append("\n记账高峰在${bucket}（${topHour} 时左右）。")
                    }
                }
                val dates = bills.map { it.date.take(10) }.distinct().sorted()
                // Both counters start at 1, so a single date yields 1. Only a gap that rounds to
                // one day extends a streak; for example, the 1st, 2nd, 3rd and 5th give 3.
                var maxStreak = 1; var streak = 1
                val fmtS = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
                for (i in 1 until dates.size) {
                    val d1 = try { fmtS.parse(dates[i - 1]) } catch (e: Exception) { null }
                    val d2 = try { fmtS.parse(dates[i]) } catch (e: Exception) { null }
                    if (d1 != null && d2 != null && Math.round((d2.time - d1.time) / 86400000.0) == 1L) { streak++; if (streak > maxStreak) maxStreak = streak } else streak = 1
                }
                append("\n最长连续记账 $maxStreak 天。")
            }
        }
        val habitCard = AiInsight(
            kind = InsightKind.HABIT,
            text = habitText.substringBefore("\n").let { if (it.isBlank()) habitText else it },
            detail = habitText
        )
        // 关键告警：规则告警 + 突增告警按分类去重，取 Top 3
        val allAlerts = (reportWithDaily.alerts + categoryAlerts).sortedByDescending { it.amount }
        val seenCategoryIds = mutableSetOf<String?>()
        val dedupedAlerts = allAlerts.filter { a ->
            val key = a.categoryId ?: "type:${a.type}"
            if (key in seenCategoryIds) false else { seenCategoryIds.add(key); true }
        }
        val topAlerts = dedupedAlerts.take(3)
        // AI 洞察：Top 3（记账少时降级为最多 2 条）
        val insightLimit = if (transactionCount in 1..2) 2 else 3
        // AI 洞察按类型与分类去重
        val allInsights = (reportWithDaily.insights + habitCard).sortedBy { it.kind }
        val seenInsightKeys = mutableSetOf<String>()
        val dedupedInsights = allInsights.filter { i ->
            val key = "${i.kind}:${i.categoryId.orEmpty()}"
            if (key in seenInsightKeys) false else { seenInsightKeys.add(key); true }
        }
        downstream.emit(
            reportWithDaily.copy(
                alerts = topAlerts,
                insights = dedupedInsights.take(insightLimit)
            )
        )
    }
}
