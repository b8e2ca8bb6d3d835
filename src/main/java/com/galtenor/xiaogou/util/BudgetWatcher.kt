/*
 * Compares this month's expense totals with the monthly budget and the per-category budgets from
 * BudgetHelper, and turns the result into messages. Each check reads transactions for a date range
 * from the repository, keeps expenses not marked excludeFromBudget (monthBudgetExpenses does this
 * for the current month), and sums them overall and per category. checkAfterSave hands a
 * SaveWarning back to the caller, while the daily, weekly, monthly and startup checks build
 * localized text and post it through BudgetNotifier. Repeats are limited by BudgetHelper
 * once-markers: per month for the monthly summary and for startup alerts, per calendar day for the
 * weekly summary, and not at all for checkDaily.
 */
package com.galtenor.xiaogou.util

import android.content.Context
import com.galtenor.xiaogou.R
import com.galtenor.xiaogou.data.model.Transaction
import com.galtenor.xiaogou.data.repository.TransactionRepository
import kotlinx.coroutines.flow.first
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * 预算监控：保存即时校验 + 启动 / 每日 / 每周 / 每月汇总。
 */
class BudgetWatcher(private val repository: TransactionRepository) {

    companion object {
        /**
         * Grouped thousands with two fixed decimals, e.g. 1234.5 becomes "1,234.50". Every amount
         * in every message goes through this one instance.
         */
        private val amountFormat = DecimalFormat("#,##0.00")
        /**
         * Builds the start and end strings that checkWeekly passes to getTransactionsBetween.
         */
        private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
        /**
         * Used only to build the weekly marker key, which gives one distinct key per calendar day.
         */
        private val compactDateFormat = SimpleDateFormat("yyyyMMdd", Locale.CHINA)
    }

    /**
     * 保存成功后校验预算，只告警不阻塞。
     */
    suspend fun checkAfterSave(
        context: Context,
        type: String,
        category: String,
        isUpdate: Boolean
    ): SaveWarning? {
        // Income and any other type never produce a warning.
        if (type != "expense") return null

        // 编辑模式不重复告警
        if (isUpdate) return null

        val monthExpenses = monthBudgetExpenses()
        val monthUsed = monthExpenses.sumOf { it.amount }
        val monthlyBudget = BudgetHelper.getMonthlyBudget(context)
        val totalStatus = BudgetHelper.budgetStatus(monthUsed, monthlyBudget)

        val categoryUsed = monthExpenses
            .filter { it.category == category }
            .sumOf { it.amount }

        val categoryBudget = BudgetHelper.getCategoryBudget(context, category)
        // With no category budget, categoryStatus stays 0, so only the total can trigger.
        // categoryName below is then null, which tells the caller that no category budget applies.
        val categoryStatus = if (categoryBudget > 0) {
            BudgetHelper.budgetStatus(categoryUsed, categoryBudget)
        } else {
            0
        }

        val warning = SaveWarning(
            totalLevel = totalStatus,
            totalUsed = monthUsed,
            totalBudget = monthlyBudget,
            categoryName = if (categoryBudget > 0) CategoryCatalog.getDisplayName(category) else null,
            categoryLevel = categoryStatus,
            categoryUsed = categoryUsed,
            categoryBudget = categoryBudget
        )

        // The warning is returned when either status reaches 1. For example, a total status of 0
        // with a category status of 2 still returns a warning carrying both sets of figures.
        return if (totalStatus < 1 && categoryStatus < 1) null else warning
    }

    // ========== 定时汇总 ==========

    suspend fun checkDaily(context: Context) {
        val monthExpenses = monthBudgetExpenses()
        val monthUsed = monthExpenses.sumOf { it.amount }
        val monthly = BudgetHelper.getMonthlyBudget(context)
        // With no budget there is nothing to compare, and returning here also skips the division
        // by monthly below.
        if (monthly <= 0) return

        val status = BudgetHelper.budgetStatus(monthUsed, monthly)
        // Only statuses 1 and 2 go on. Status 2 selects the over-budget text and any other status
        // selects the warning text.
        if (status < 1) return

        // Truncated toward zero, e.g. 850 used of 1000 gives 85. Only the warning text uses it.
        val percent = (monthUsed / monthly * 100).toInt()
        val overflow = monthUsed - monthly

        val title: String
        val short: String
        val long: String
        if (status == 2) {
            title = context.getString(R.string.notification_budget_total_over_title)
            short = context.getString(
                R.string.notification_budget_total_over_short,
                amountFormat.format(overflow),
                amountFormat.format(monthUsed),
                amountFormat.format(monthly)
            )
            // The notification's long text is the same string as its short text in both branches.
            long = short
        } else {
            val remaining = monthly - monthUsed
            title = context.getString(R.string.notification_budget_total_warn_title)
            short = context.getString(
                R.string.notification_budget_total_warn_short,
                percent,
                amountFormat.format(monthUsed),
                amountFormat.format(monthly),
                amountFormat.format(remaining)
            )
            long = short
        }

        // No once-marker is checked, so each call past the threshold posts again. The id literal
        // is the same one that checkOnStartup uses.
        BudgetNotifier.showBudgetAlert(
            context = context,
            title = title,
            content = short,
            bigText = long,
            notificationId = 20260908
        )
    }

    /** 仅在每月最后一天汇总 */
    suspend fun checkMonthly(context: Context) {
        val today = Calendar.getInstance()
        val lastDay = today.getActualMaximum(Calendar.DAY_OF_MONTH)
        // Goes on only when today's day of month equals that month's length, e.g. 30 in a 30-day
        // month.
        if (today.get(Calendar.DAY_OF_MONTH) != lastDay) return
        // markAlertOnce is keyed by the current month, and a false result ends the call, so the
        // summary goes out at most once for that key.
        if (!BudgetHelper.markAlertOnce(context, "summary_month_${BudgetHelper.getCurrentMonth()}")) {
            return
        }

        val (startDate, endDate) = BudgetHelper.getMonthRange()
        // Uses the same range as monthBudgetExpenses but keeps every type here, so income can also
        // be summed from this list.
        val allTx = repository.getTransactionsBetween(startDate, endDate).first()
        val expenses = allTx.filter {
            it.type == "expense" && !it.excludeFromBudget
        }
        // Income is summed without the excludeFromBudget filter that expenses get.
        val incomeTotal = allTx
            .filter { it.type == "income" }
            .sumOf { it.amount }
        val expenseTotal = expenses.sumOf { it.amount }
        val monthlyBudget = BudgetHelper.getMonthlyBudget(context)
        // 0 when no budget is set. Otherwise it is truncated, e.g. 1500 spent against 1200 gives
        // 125.
        val budgetUsePercent = if (monthlyBudget > 0) {
            ((expenseTotal / monthlyBudget) * 100).toInt()
        } else {
            0
        }

        val budgetStatusLine = if (monthlyBudget <= 0) {
            context.getString(R.string.summary_month_budget_not_set)
        } else {
            // Lists only visible expense categories that have a positive budget and spending
            // strictly above it. Each entry shows the overrun, e.g. 620 used against 500 reads as
            // over ¥120.00.
            val overCategories = CategoryCatalog.getVisibleCategories("expense")
                .mapNotNull { cat ->
                    val budget = BudgetHelper.getCategoryBudget(context, cat.id)
                    // Each category rescans the whole expense list rather than using a precomputed
                    // grouping.
                    val used = expenses.asSequence().filter { it.category == cat.id }.sumOf { it.amount }
                    if (budget > 0 && used > budget) {
                        "${cat.name}（超 ¥${amountFormat.format(used - budget)}）"
                    } else {
                        null
                    }
                }
            if (overCategories.isNotEmpty()) {
                context.getString(
                    R.string.summary_month_budget_over_categories,
                    overCategories.joinToString("、")
                )
            } else {
                // 结余按本月收入减支出计算
                val remaining = incomeTotal - expenseTotal
                // A negative balance is shown as a positive overspend, e.g. income 3000 and
                // expenses 3500 give 500.00.
                if (remaining >= 0) {
                    context.getString(
                        R.string.summary_month_budget_remaining,
                        amountFormat.format(remaining)
                    )
                } else {
                    context.getString(
                        R.string.summary_month_budget_overspent,
                        amountFormat.format(expenseTotal - incomeTotal)
                    )
                }
            }
        }

        val shortText = context.getString(
            R.string.notification_summary_month_body,
            amountFormat.format(expenseTotal),
            amountFormat.format(incomeTotal),
            budgetUsePercent,
            budgetStatusLine
        )
        val title = context.getString(R.string.notification_summary_month_title)

        BudgetNotifier.showBudgetAlert(
            context = context,
            title = title,
            content = shortText,
            bigText = shortText,
            notificationId = 20261102
        )
    }

    // ========== 启动弹出汇总（每月每项仅一次） ==========

    /**
     * App 启动时读总预算 + 所有分类预算，发现超支 / 风险后弹通知。
     * 同一月份同一项只在第一次符合条件时弹出一次。
     *
     * @return 第一次触发时返回该条简短文案，已弹过则返回 null
     */
    suspend fun checkOnStartup(context: Context): String? {
        // Uses the same month's budget expenses as the other checks, so the totals match
        // checkDaily and checkAfterSave.
        val expenses = monthBudgetExpenses()
        val monthUsed = expenses.sumOf { it.amount }
        val monthlyBudget = BudgetHelper.getMonthlyBudget(context)
        val monthStatus = BudgetHelper.budgetStatus(monthUsed, monthlyBudget)

        // Groups the month's expenses by category id once, so the loop below only looks up sums. A
        // category with no expenses counts as 0.0.
        val byCategory = expenses.groupBy { it.category }.mapValues { (_, txs) ->
            txs.sumOf { it.amount }
        }

        val overruns = mutableListOf<CategoryOverage>()
        CategoryCatalog.getVisibleCategories("expense").forEach { cat ->
            val budget = BudgetHelper.getCategoryBudget(context, cat.id)
            val used = byCategory[cat.id] ?: 0.0
            // Spending equal to the budget is not an overrun, since the comparison is strict.
            if (budget > 0 && used > budget) {
                overruns += CategoryOverage(cat.id, cat.name, used, budget)
            }
        }

        // Because && short-circuits, a marker is consumed only when its status matches and a
        // budget exists. Otherwise the key stays unused for a later launch.
        val shouldShowTotalOver = monthStatus == 2
            && monthlyBudget > 0
            && BudgetHelper.markMonthlyAlertOnce(context, "total_over")
        val shouldShowTotalWarn = monthStatus == 1
            && monthlyBudget > 0
            && BudgetHelper.markMonthlyAlertOnce(context, "total_warn")
        // Sets a marker for every overrun category during this call, even when a total branch ends
        // up being shown. A category kept here will not trigger again this month, while overruns
        // keeps every category over budget.
        val newCategoryOverruns = overruns.filter {
            BudgetHelper.markMonthlyAlertOnce(context, "cat_${it.id}")
        }

        // Returning null tells the caller that nothing new was posted.
        if (!shouldShowTotalOver && !shouldShowTotalWarn && newCategoryOverruns.isEmpty()) {
            return null
        }

        val title: String
        val short: String
        val long: String
        val toast: String

        // Only one notification is built per call. Total over wins, then total warning, then the
        // new category overruns.
        when {
            shouldShowTotalOver -> {
                val overflow = monthUsed - monthlyBudget
                title = context.getString(R.string.notification_budget_total_over_title)
                val detailLine = context.getString(
                    R.string.notification_budget_total_over_short,
                    amountFormat.format(overflow),
                    amountFormat.format(monthUsed),
                    amountFormat.format(monthlyBudget)
                )
                // Lists every category currently over budget, including ones already alerted in
                // earlier launches.
                val categoryLines = overruns.joinToString("\n") { overage ->
                    "${overage.name}（超 ¥${amountFormat.format(overage.used - overage.budget)}）"
                }
                val insightLines = BudgetInsights.buildBudgetMessages(
                    budget = monthlyBudget,
                    spent = monthUsed,
                    categoryOverList = overruns.map { overage ->
                        overage.name to (overage.used - overage.budget)
                    }
                ).joinToString("\n")
                short = detailLine
                long = buildString {
                    append(detailLine)
                    // Category lines are added only when any exist. Insight lines always follow
                    // after a blank line.
                    if (categoryLines.isNotEmpty()) append("\n").append(categoryLines)
                    append("\n\n").append(insightLines)
                }
                toast = context.getString(
                    R.string.startup_budget_alert,
                    amountFormat.format(overflow)
                )
            }
            shouldShowTotalWarn -> {
                val percent = (monthUsed / monthlyBudget * 100).toInt()
                val remaining = monthlyBudget - monthUsed
                title = context.getString(R.string.notification_budget_total_warn_title)
                val detailLine = context.getString(
                    R.string.notification_budget_total_warn_short,
                    percent,
                    amountFormat.format(monthUsed),
                    amountFormat.format(monthlyBudget),
                    amountFormat.format(remaining)
                )
                val insightLines = BudgetInsights.buildBudgetMessages(
                    budget = monthlyBudget,
                    spent = monthUsed,
                    categoryOverList = emptyList()
                ).joinToString("\n")
                short = detailLine
                long = buildString {
                    append(detailLine)
                    append("\n\n").append(insightLines)
                }
                toast = detailLine
            }
            else -> {
                title = context.getString(R.string.notification_budget_category_over_title)
                // first() is reached only with a non-empty list, because the guard above returned
                // when both total flags were false and the list was empty.
                val only = newCategoryOverruns.first()
                val oneLine = when {
                    newCategoryOverruns.size == 1 -> context.getString(
                        R.string.notification_budget_category_over_short_one,
                        only.name,
                        amountFormat.format(only.used - only.budget),
                        amountFormat.format(only.used),
                        amountFormat.format(only.budget)
                    )
                    else -> context.getString(
                        R.string.notification_budget_category_over_short_multi,
                        only.name,
                        newCategoryOverruns.size
                    )
                }
                val categoryLines = newCategoryOverruns.joinToString("\n") { overage ->
                    "${overage.name}（超 ¥${amountFormat.format(overage.used - overage.budget)}）"
                }
                val insightLines = BudgetInsights.buildBudgetMessages(
                    budget = monthlyBudget,
                    spent = monthUsed,
                    categoryOverList = newCategoryOverruns.map { overage ->
                        overage.name to (overage.used - overage.budget)
                    }
                ).joinToString("\n")
                short = oneLine
                long = buildString {
                    append(categoryLines)
                    append("\n\n").append(insightLines)
                }
                // The toast names the first new category, and the multi version adds the count.
                toast = if (newCategoryOverruns.size == 1) {
                    context.getString(R.string.startup_category_over, only.name)
                } else {
                    context.getString(
                        R.string.startup_category_over_multi,
                        only.name,
                        newCategoryOverruns.size
                    )
                }
            }
        }

        BudgetNotifier.showBudgetAlert(
            context = context,
            title = title,
            content = short,
            bigText = long,
            notificationId = 20260908
        )
        // The short toast text goes back to the caller for its own display, separate from the
        // notification.
        return toast
    }

    /** 统计本周一至今天 */
    suspend fun checkWeekly(context: Context) {
        val today = Calendar.getInstance()
        val endDate = dateFormat.format(today.time)

        // 获取本周一的日期
        val lastMonday = today.clone() as Calendar
        val dayOfWeek = lastMonday.get(Calendar.DAY_OF_WEEK) // 1=Sunday, 2=Monday...
        // Turns DAY_OF_WEEK into the number of days since Monday: Sunday (1) gives 6, Monday (2)
        // gives 0, Saturday (7) gives 5. Subtracting that number moves the calendar back to this
        // week's Monday.
        val daysFromMonday = (dayOfWeek + 5) % 7 // Monday=0, Tuesday=1, ...
        lastMonday.add(Calendar.DAY_OF_YEAR, -daysFromMonday)
        val startDate = dateFormat.format(lastMonday.time)

        val allTx = repository.getTransactionsBetween(startDate, endDate).first()
        val weeklyExpenses = allTx.filter {
            it.type == "expense" && !it.excludeFromBudget
        }
        val weeklyTotal = weeklyExpenses.sumOf { it.amount }

        val monthlyExpenses = monthBudgetExpenses()
        val monthTotal = monthlyExpenses.sumOf { it.amount }
        val monthlyBudget = BudgetHelper.getMonthlyBudget(context)
        val monthPercent = if (monthlyBudget > 0) {
            ((monthTotal / monthlyBudget) * 100).toInt()
        } else {
            0
        }

        // The marker is checked after the queries, and it is keyed by today's date. The summary
        // can therefore post once on each calendar day this is called, not once per week.
        val weeklyMarker = BudgetHelper.markAlertOnce(
            context,
            "summary_week_${compactDateFormat.format(Date())}"
        )
        if (!weeklyMarker) return

        // 找最高分类
        val topCategory = weeklyExpenses
            .groupBy { it.category }
            .mapValues { (_, txs) -> txs.sumOf { it.amount } }
            .entries
            .sortedByDescending { it.value }
            .take(3)
            .joinToString("、") { "${CategoryCatalog.getDisplayName(it.key)} ¥${amountFormat.format(it.value)}" }

        // The usage string takes no arguments. The percentage reaches the body separately through
        // monthPercent.
        val budgetStatus = if (monthlyBudget <= 0) {
            context.getString(R.string.summary_week_budget_not_set)
        } else {
            context.getString(R.string.summary_week_budget_usage)
        }

        val shortText = context.getString(
            R.string.notification_summary_week_body,
            amountFormat.format(weeklyTotal),
            monthPercent,
            budgetStatus
        )
        // Empty when there were no weekly expenses. The long text then equals the short text.
        val topLine = if (topCategory.isNotEmpty()) {
            context.getString(R.string.notification_summary_week_top, topCategory)
        } else ""
        val longText = if (topLine.isNotEmpty()) "$shortText\n$topLine" else shortText

        BudgetNotifier.showBudgetAlert(
            context = context,
            title = context.getString(R.string.notification_summary_week_title),
            content = shortText,
            bigText = longText,
            notificationId = 20261101
        )
    }

    /**
     * Takes the first emission of the flow as a snapshot of the current month and keeps only
     * non-excluded expenses. checkAfterSave, checkDaily, checkOnStartup and checkWeekly all rely
     * on this same filter.
     */
    suspend fun monthBudgetExpenses(): List<Transaction> {
        val (startDate, endDate) = BudgetHelper.getMonthRange()
        return repository.getTransactionsBetween(startDate, endDate).first().filter {
            it.type == "expense" && !it.excludeFromBudget
        }
    }
}
