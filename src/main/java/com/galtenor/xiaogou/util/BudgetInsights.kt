/*
 * Turns a month's ledger figures into Chinese-language budget tips and a structured monthly
 * report. buildBudgetMessages maps the share of budget spent onto a tiered warning and then adds
 * up to three per-category overrun lines. buildMonthlyReport writes a summary sentence and runs
 * independent rules that each may add an alert, suggestion or insight. It then trims those lists
 * according to how much data the month has and closes with a one-line conclusion. Both methods
 * format every amount through the shared moneyFormat.
 */
package com.galtenor.xiaogou.util

import app.ledger.model.LedgerBill
import java.text.DecimalFormat
import kotlin.math.abs
import kotlin.math.max

object BudgetInsights {
    /**
     * Groups thousands and keeps at most two decimals, so 1234.5 prints as "1,234.5" and 80.0 as
     * "80".
     */
    val moneyFormat = DecimalFormat("#,##0.##")

    /**
     * Maps category ids, both expense and income ones such as salary and invest, to Chinese
     * keywords. Some keywords sit under more than one id, for example 红包 under social and
     * redpacket, and 门票 under entertainment and travel.
     */
    val categoryKeywords = mapOf(
        "food" to listOf("吃", "饭", "面", "餐", "喝", "奶茶", "咖啡", "早餐", "午餐", "晚餐", "外卖", "零食", "水果", "饮料", "烧烤", "火锅", "蛋糕", "面包"),
        "shopping" to listOf("买", "购物", "衣服", "鞋", "包", "电商", "淘宝", "京东", "拼多多", "数码", "化妆品", "日用品"),
        "transport" to listOf("打车", "地铁", "公交", "高铁", "火车", "机票", "加油", "油费", "停车", "滴滴", "出租", "过路费", "充电"),
        "daily" to listOf("水电", "燃气", "物业", "网费", "日用品", "卫生", "纸巾", "洗衣", "理发"),
        "entertainment" to listOf("电影", "游戏", "唱歌", "ktv", "演出", "门票", "游乐", "网吧", "剧本杀", "密室"),
        "medical" to listOf("医院", "看病", "药", "体检", "挂号", "门诊", "住院", "牙科", "眼镜"),
        "housing" to listOf("房租", "租金", "房贷", "装修", "家具", "家电", "维修"),
        "communication" to listOf("话费", "流量", "宽带", "充值", "套餐"),
        "education" to listOf("学费", "培训", "买书", "课程", "考试", "资料"),
        "social" to listOf("份子", "随礼", "送礼", "红包", "请客", "聚会"),
        "travel" to listOf("旅游", "酒店", "景点", "门票", "住宿", "民宿", "签证"),
        "pet" to listOf("狗粮", "猫粮", "宠物", "洗澡", "驱虫", "疫苗"),
        "salary" to listOf("工资", "薪水", "薪资", "发薪"),
        "parttime" to listOf("兼职", "外快", "私活"),
        "invest" to listOf("理财", "利息", "收益", "基金", "股票", "分红"),
        "redpacket" to listOf("红包", "收礼")
    )

    /**
     * Returns an empty list when nothing has been spent. Otherwise it returns at most two ratio
     * messages, then up to three category lines taken in the caller's order, or only the "healthy"
     * line if neither produced anything.
     */
    fun buildBudgetMessages(
        budget: Double,
        spent: Double,
        categoryOverList: List<Pair<String, Double>>
    ): ArrayList<String> {
        val messages = ArrayList<String>()
        // Truncates to an integer percent: budget 1000 and spent 850 give 85. A zero or negative
        // budget yields 0, so no ratio tier fires and only the category lines or the healthy line
        // can appear.
        val ratio = if (budget > 0.0) ((spent / budget) * 100).toInt() else 0
        // This early return comes before the fallback, so a month with no spending gets no
        // "healthy" message either.
        if (spent <= 0.0) return messages
        val remaining = budget - spent
        when {
            // At 100% or more, remaining is zero or negative, so negating it gives the overspend:
            // budget 1000 and spent 1200 print ¥200. Exactly 100% prints ¥0.
            ratio >= 100 -> {
                messages.add("⚠️ 本月预算已超支 ¥${moneyFormat.format(-remaining)}！")
                messages.add("建议暂停非必要消费，优先保障餐饮、交通等刚需支出。")
            }
            ratio >= 80 -> {
                messages.add("预算已使用 ${ratio}%，剩余 ¥${moneyFormat.format(remaining)}。")
                messages.add("距离月底还有几天，建议控制大额消费。")
            }
            ratio >= 50 -> {
                messages.add("预算已使用 ${ratio}%，进度正常。")
            }
        }
        // Pairs are matched on Chinese display names; names other than the four listed fall
        // through to a generic line.
        categoryOverList.take(3).forEach { (categoryName, overAmount) ->
            val text = when (categoryName) {
                "餐饮" -> "餐饮超支 ¥${moneyFormat.format(overAmount)}，建议减少外卖频次，多自己做饭。"
                "交通" -> "交通超支 ¥${moneyFormat.format(overAmount)}，短途出行可以步行或骑行。"
                "购物" -> "购物超支 ¥${moneyFormat.format(overAmount)}，建议购物前先列清单，避免冲动消费。"
                "娱乐" -> "娱乐超支 ¥${moneyFormat.format(overAmount)}，可以选择免费的娱乐方式替代。"
                else -> "${categoryName}超支 ¥${moneyFormat.format(overAmount)}，建议下月适当控制该类支出。"
            }
            messages.add(text)
        }
        if (messages.isEmpty()) {
            messages.add("预算使用健康，继续保持！")
        }
        return messages
    }

    /**
     * Rules run in a fixed order, and that order decides which items survive deduplication and
     * trimming. The forecast figures, the previous month's expense and the bills list come from
     * the caller and are not checked against the totals.
     */
    fun buildMonthlyReport(
        totalExpense: Double,
        totalIncome: Double,
        categoryExpenses: List<CategorySpend>,
        expenseCount: Int,
        daysElapsed: Int,
        prevMonthExpense: Double,
        bills: List<LedgerBill>,
        isCurrentMonth: Boolean,
        forecastExpense: Double,
        forecastLow: Double,
        forecastHigh: Double,
        prevMonthName: String,
        daysInMonth: Int
    ): MonthlyReport {
        val net = totalIncome - totalExpense
        // The floor of one day avoids dividing by zero when daysElapsed is 0 or negative.
        val avgDaily = totalExpense / max(1, daysElapsed)
        // A month is empty only when it has no expenses and no positive income. fewRecords means
        // one or two expenses. Both flags drive the final trimming.
        val isEmpty = expenseCount == 0 && totalIncome <= 0.0
        val fewRecords = expenseCount in 1..2

        val summaryText = buildString {
            // Only the current month names the number of days covered so far.
            val periodName = if (isCurrentMonth) "本月前${daysElapsed}天" else "本月"
            append("${periodName}共支出 ¥${moneyFormat.format(totalExpense)}，收入 ¥${moneyFormat.format(totalIncome)}，")
            append(
                if (net >= 0) "结余 ¥${moneyFormat.format(net)}"
                else "超支 ¥${moneyFormat.format(-net)}"
            )
            append("。\n")
            append("共记 $expenseCount 笔账，日均支出 ¥${moneyFormat.format(avgDaily)}。")
            // The first three category entries are listed with "、" between them and "和" before the
            // last, so A, B and C read A、B和C. Each share is rounded, so 300 of 1000 gives 30%.
            val top = categoryExpenses.take(3)
            if (top.isNotEmpty()) {
                append("支出最多的是")
                top.forEachIndexed { index, item ->
                    val share = if (totalExpense > 0) Math.round((item.amount / totalExpense) * 100).toInt() else 0
                    if (index > 0) append(if (index == top.size - 1) "和" else "、")
                    append("${item.name}（¥${moneyFormat.format(item.amount)}，$share%）")
                }
                append("。")
            }
        }

        val alerts = mutableListOf<AiAlert>()
        val suggestions = mutableListOf<AiSuggestion>()
        val insights = mutableListOf<AiInsight>()

        // A deficit produces a DANGER alert and a catch-up suggestion. A surplus with some
        // spending instead produces a positive balance insight: income 5000 and expense 4000 give
        // a 20% savings rate.
        if (net < 0.0) {
            val over = -net
            alerts.add(
                AiAlert(
                    type = AlertType.OVERSPEND,
                    title = "本月超支",
                    fact = "支出比收入多 ¥${moneyFormat.format(over)}",
                    categoryId = null,
                    amount = over,
                    severity = InsightLevel.DANGER
                )
            )
            suggestions.add(
                AiSuggestion(
                    action = "先暂停非必要消费，优先补回 ¥${moneyFormat.format(over)} 超支",
                    detail = "本月收入 ¥${moneyFormat.format(totalIncome)}，支出 ¥${moneyFormat.format(totalExpense)}。",
                    actionType = SuggestionAction.OPEN_BILLS
                )
            )
        } else if (totalExpense > 0.0) {
            val savingsRate = if (totalIncome > 0) Math.round((net / totalIncome) * 100).toInt() else 0
            insights.add(
                AiInsight(
                    kind = InsightKind.BALANCE,
                    text = "收支健康，结余 ¥${moneyFormat.format(net)}",
                    detail = "结余率 ${savingsRate}%；收入 ¥${moneyFormat.format(totalIncome)}，支出 ¥${moneyFormat.format(totalExpense)}。",
                    positive = true
                )
            )
        }

        // A comparison is made only when the previous month has positive spending, which also
        // keeps the percentage from dividing by zero. For example, previous 1000 and current 1200
        // give +200 (20%). A drop or no change marks the insight as positive.
        val hasPrev = prevMonthExpense > 0.0
        val momDelta = totalExpense - prevMonthExpense
        if (hasPrev) {
            val momPct = Math.round((totalExpense - prevMonthExpense) / prevMonthExpense * 100).toInt()
            insights.add(
                AiInsight(
                    kind = InsightKind.MOM,
                    text = when {
                        momDelta > 0 -> "较${prevMonthName}多花 ¥${moneyFormat.format(momDelta)}（${momPct}%）"
                        momDelta < 0 -> "较${prevMonthName}少花 ¥${moneyFormat.format(-momDelta)}（${-momPct}%）"
                        else -> "与${prevMonthName}支出持平"
                    },
                    detail = "本期支出 ¥${moneyFormat.format(totalExpense)}，${prevMonthName}同期 ¥${moneyFormat.format(prevMonthExpense)}；已按同等进度对齐。",
                    positive = momDelta <= 0
                )
            )
        } else if (totalExpense > 0.0) {
            insights.add(
                AiInsight(
                    kind = InsightKind.MOM,
                    text = "${prevMonthName}没有支出记录，暂无法对比",
                    detail = "等有完整的对比周期后会自动生成环比。"
                )
            )
        }

        // A forecast is shown only for the current month, after at least three days, and only when
        // the caller supplied a positive forecast.
        if (isCurrentMonth && daysElapsed >= 3 && forecastExpense > 0.0) {
            insights.add(
                AiInsight(
                    kind = InsightKind.FORECAST,
                    text = "预计月末支出约 ¥${moneyFormat.format(forecastExpense)}",
                    detail = "按当前日均 ¥${moneyFormat.format(avgDaily)} 推算，波动区间 ¥${moneyFormat.format(forecastLow)}~¥${moneyFormat.format(forecastHigh)}。"
                )
            )
        }

        // A single expense of at least three times the daily average counts as large
        val dailyBaseline = avgDaily
        // The largest expense of at least three times the daily average is picked; with an average
        // of 100, only bills of 300 or more qualify.
        val oversizedBill = bills
            .filter { it.type == "expense" && it.amount >= dailyBaseline * 3 && it.amount > 0.0 }
            .maxByOrNull { it.amount }
        // When the average is zero, every positive bill passes the filter, so this check is what
        // keeps such bills from raising an alert.
        if (oversizedBill != null && dailyBaseline > 0) {
            // The multiple is truncated, so 590 against an average of 100 gives 5 and rates
            // DANGER, while 490 gives 4 and rates WARNING.
            val multiple = (oversizedBill.amount / dailyBaseline).toInt().coerceAtLeast(1)
            alerts.add(
                AiAlert(
                    type = AlertType.LARGE_SINGLE,
                    title = "单笔大额支出",
                    fact = "${oversizedBill.date} ${CategoryLabels.getDisplayName(oversizedBill.category)} ¥${moneyFormat.format(oversizedBill.amount)}，约为日均的 $multiple 倍",
                    categoryId = oversizedBill.category,
                    amount = oversizedBill.amount,
                    severity = if (multiple >= 5) InsightLevel.DANGER else InsightLevel.WARNING
                )
            )
        }

        // The first entry of categoryExpenses is treated as the top category. A share of 30% or
        // more produces a suggestion to cut it by 20%: 600 of 1500 is 40%, giving a cap of 480 and
        // a saving of 120. A share from 20% to 29% produces only an insight.
        categoryExpenses.firstOrNull()?.let { top ->
            if (totalExpense > 0.0) {
                val share = Math.round((top.amount / totalExpense) * 100).toInt()
                if (share >= 30) {
                    val suggestedCap = top.amount * 0.8
                    suggestions.add(
                        AiSuggestion(
                            action = "下月把「${top.name}」控制在 ¥${moneyFormat.format(suggestedCap)} 以内",
                            detail = "本月占支出 ${share}%，按 8 折测算可省约 ¥${moneyFormat.format(top.amount - suggestedCap)}。",
                            actionType = SuggestionAction.OPEN_CATEGORY,
                            categoryId = top.id,
                            targetAmount = suggestedCap
                        )
                    )
                } else if (share >= 20) {
                    insights.add(
                        AiInsight(
                            kind = InsightKind.TOP_CATEGORY,
                            text = "「${top.name}」占支出 ${share}%，是本月最大开销",
                            detail = "本月 ${top.name} 支出 ¥${moneyFormat.format(top.amount)}，可点击查看该类明细。",
                            categoryId = top.id
                        )
                    )
                }
            }
        }

        // Food is summed straight from the bills rather than taken from categoryExpenses.
        val foodAmount = bills
            .filter { it.type == "expense" && it.category == "food" }
            .sumOf { it.amount }
        val foodShare = if (totalExpense > 0) Math.round((foodAmount / totalExpense) * 100).toInt() else 0
        // The food suggestion is skipped when the top-category rule already added a suggestion for
        // "food", so the same cap is not offered twice.
        if (foodShare >= 40 && suggestions.none { it.categoryId == "food" }) {
            val target = foodAmount * 0.8
            suggestions.add(
                AiSuggestion(
                    action = "把餐饮控制在 ¥${moneyFormat.format(target)} 以内",
                    detail = "本月餐饮占比 ${foodShare}%，减少外卖和聚餐可省约 ¥${moneyFormat.format(foodAmount - target)}。",
                    actionType = SuggestionAction.OPEN_CATEGORY,
                    categoryId = "food",
                    targetAmount = target
                )
            )
        }

        // Expenses whose note appears at least twice may be subscriptions or fixed costs
        val repeatedNotes = bills
            .filter { it.type == "expense" && it.note.isNotBlank() }
            .groupBy { it.note.trim() }
            .filter { it.value.size >= 2 }
        // Among notes seen at least twice, the one with the largest total wins. Notes are compared
        // after trimming, so "咖啡" and " 咖啡 " count together.
        val topRepeat = repeatedNotes
            .mapValues { entry -> entry.value.sumOf { it.amount } }
            .toList()
            .sortedByDescending { it.second }
            .firstOrNull()
        if (topRepeat != null) {
            val (name, total) = topRepeat
            // The count uses the same expense filter and trimmed note as the grouping, so it
            // equals the size of the winning group.
            val count = bills.count { it.type == "expense" && it.note.trim() == name }
            insights.add(
                AiInsight(
                    kind = InsightKind.RECURRING,
                    text = "「$name」本月出现 ${count} 次，累计 ¥${moneyFormat.format(total)}",
                    detail = "可以确认它是否为订阅或固定支出；同类账单可在分类明细中查看。"
                )
            )
        }

        // Five or more shopping expenses in the month add a frequency insight.
        val shoppingCount = bills.count { it.type == "expense" && it.category == "shopping" }
        if (shoppingCount >= 5) {
            insights.add(
                AiInsight(
                    kind = InsightKind.HABIT,
                    text = "本月购物 $shoppingCount 笔，频次偏高",
                    detail = "购物频次较高时可先列清单再下单，避免冲动消费。"
                )
            )
        }

        // This suggestion spreads the gap to last month's spending over the days left. For
        // example, previous 3000, spent 2400 and 10 days left give ¥60 a day. It is skipped once
        // spending reaches last month's total or no days remain.
        if (isCurrentMonth && forecastExpense > 0.0 && hasPrev) {
            val remainingDays = (daysInMonth - daysElapsed).coerceAtLeast(0)
            val remain = (prevMonthExpense - totalExpense).coerceAtLeast(0.0)
            if (remainingDays > 0 && remain > 0.0) {
                suggestions.add(
                    AiSuggestion(
                        action = "接下来 ${remainingDays} 天，每天支出控制在 ¥${moneyFormat.format(remain / remainingDays)} 以内",
                        detail = "这样可以与${prevMonthName}支出持平。",
                        actionType = SuggestionAction.OPEN_BILLS
                    )
                )
            }
        }

        // Alerts are deduplicated by category, or by type when they have none
        val finalAlerts = when {
            // Months that are empty or have only one or two expenses get no alerts. Otherwise
            // alerts are sorted by level rank and the first one per key is kept. OVERSPEND, which
            // has no category, keys as "type:OVERSPEND".
            fewRecords || isEmpty -> emptyList()
            else -> alerts
                .sortedBy { it.severity.ordinal }
                .distinctBy { it.categoryId ?: "type:${it.type}" }
                .take(3)
        }
        // Suggestions keep their insertion order, so earlier rules win. The deficit suggestion
        // comes first, then the top-category one, then food, then the daily cap.
        val finalSuggestions = when {
            isEmpty -> emptyList()
            fewRecords -> suggestions.distinctBy { it.categoryId ?: it.action }.take(1)
            else -> suggestions.distinctBy { it.categoryId ?: it.action }.take(2)
        }
        // Insights are ordered by the declaration order of their kind, with one per kind and
        // category pair. Sparse months keep two and normal months keep three.
        val finalInsights = when {
            isEmpty -> emptyList()
            fewRecords -> insights.sortedBy { it.kind.ordinal }.distinctBy { "${it.kind}:${it.categoryId ?: ""}" }.take(2)
            else -> insights.sortedBy { it.kind.ordinal }.distinctBy { "${it.kind}:${it.categoryId ?: ""}" }.take(3)
        }

        // The conclusion repeats the net result, the top category's share and the month-on-month
        // percentage, rounded the same way as above. An empty month gets a fixed prompt instead.
        val conclusion = when {
            isEmpty -> "本月还没有收支记录，记下第一笔就能看到专属分析。"
            else -> buildString {
                append(if (net >= 0) "本月结余 ¥" else "本月超支 ¥")
                append(moneyFormat.format(abs(net)))
                append("（支出 ¥${moneyFormat.format(totalExpense)} / 收入 ¥${moneyFormat.format(totalIncome)}）")
                categoryExpenses.firstOrNull()?.let { top ->
                    if (totalExpense > 0.0) {
                        val share = Math.round((top.amount / totalExpense) * 100).toInt()
                        append("，${top.name}占支出 $share%")
                    }
                }
                if (hasPrev) {
                    append(
                        when {
                            // These branches run only when hasPrev is true, so prevMonthExpense is
                            // positive here.
                            momDelta > 0 -> "，较${prevMonthName}多 ${Math.round(((totalExpense - prevMonthExpense) / prevMonthExpense) * 100).toInt()}%"
                            momDelta < 0 -> "，较${prevMonthName}少 ${-Math.round(((totalExpense - prevMonthExpense) / prevMonthExpense) * 100).toInt()}%"
                            else -> "，与${prevMonthName}持平"
                        }
                    )
                }
                append("。")
            }
        }

        // Arguments are passed by position. The ninth one is always an empty list, and
        // expenseCount is passed through unchanged.
        return MonthlyReport(
            summaryText,
            finalAlerts,
            finalSuggestions,
            finalInsights,
            conclusion,
            totalExpense,
            totalIncome,
            net,
            emptyList(),
            expenseCount
        )
    }
}
