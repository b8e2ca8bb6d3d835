/*
 * Budget detail state. The month shown is refreshCounter months from now (0 or less). Its bills
 * (transactions, or the collab ledger's bills in collab mode) together with the monthly budget give
 * the overview, the category rankings, the category budgets, the week and year budgets, the
 * six-month trend, the health score and the day heatmap. Budgets live in prefs:settings
 * (monthly_budget, weekly_budget, yearly_budget, cat_budget_<id>); a collab ledger keeps its own.
 */
package com.galtenor.xiaogou.ui.budget

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData
import androidx.lifecycle.map
import app.ledger.model.LedgerBill
import com.galtenor.xiaogou.data.collab.CollabRepository
import com.galtenor.xiaogou.data.collab.LedgerModeManager
import com.galtenor.xiaogou.data.collab.LedgerModeStore
import com.galtenor.xiaogou.data.repository.TransactionRepository
import com.galtenor.xiaogou.util.BudgetHelper
import com.galtenor.xiaogou.util.CategoryLabels
import com.google.android.gms.internal.mlkit_vision_common.f3
import com.google.android.gms.internal.mlkit_vision_common.o4
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

data class HeatDay(val label: String, val total: Double)

@OptIn(ExperimentalCoroutinesApi::class)
class BudgetDetailViewModel(
    val app: Context,
    private val transactionRepository: TransactionRepository,
    @JvmField val collabRepository: CollabRepository
) : ViewModel() {

    private class Snapshot(
        val overview: BudgetOverview, val amountRanks: List<CategoryRank>, val countRanks: List<CategoryRank>,
        val categories: List<CategoryBudget>, val periods: List<PeriodBudget>, val trend: List<BudgetTrendPoint>,
        val health: BudgetHealth, val heatmap: List<HeatDay>
    )

    val context: Context get() = app
    /** Months back from the current one: 0 is this month, -1 the last. */
    val refreshCounter = MutableLiveData(0)
    val monthlyBudget = MutableLiveData(BudgetHelper.getMonthlyBudget(app))
    @JvmField var monthlyBudgetValue = 0.0
    @JvmField var cachedBills: List<LedgerBill> = emptyList()
    val bills: List<LedgerBill> get() = cachedBills
    val toastMessage = MutableLiveData<String?>()
    val errorMessage: MutableLiveData<String?> get() = toastMessage
    val historyCategory = MutableLiveData<String?>(null)
    private val version = MutableStateFlow(0)
    private val ymd = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)

    private val ledgerId = combine(LedgerModeStore.modeFlow, LedgerModeStore.ledgerIdFlow) { mode, id ->
        if (mode == LedgerModeManager.Mode.COLLABORATIVE && id.isNotEmpty()) id else null
    }

    private val budget = combine(ledgerId, monthlyBudget.asFlow()) { id, personal -> id to personal }
        .flatMapLatest { (id, personal) ->
            if (id == null) flowOf(personal) else collabRepository.observeLedger(id).map { it?.monthlyBudget ?: 0.0 }
        }
        .onEach { monthlyBudgetValue = it }

    private val billsFlow = combine(refreshCounter.asFlow(), ledgerId) { offset, id -> offset to id }
        .flatMapLatest { (offset, id) ->
            val (start, end) = range(offset)
            if (id == null) transactionRepository.getTransactionsBetween(start, end).map { l -> l.map { o4.a(it) } }
            else collabRepository.observeBillsInRange(id, start, end).map { l -> l.map { f3.a(it) } }
        }
        .map { l -> l.filter { it.type == "expense" && !it.excludeFromBudget } }
        .onEach { cachedBills = it }

    private val snapshot = combine(billsFlow, budget, refreshCounter.asFlow(), historyCategory.asFlow(), version) { b, budget, offset, cat, _ ->
        compute(b, budget, offset, cat)
    }.asLiveData()

    val overview = snapshot.map { it.overview }
    val monthTitle = overview.map { it.monthLabel }
    val monthBills = snapshot.map { it.amountRanks }
    val weekBills = snapshot.map { it.countRanks }
    val categoryTotals = monthBills
    val categoryBudgets = snapshot.map { it.categories }
    val periodBudgets = snapshot.map { it.periods }
    val trend = snapshot.map { it.trend }
    val health = snapshot.map { it.health }
    val heatmapData = snapshot.map { it.heatmap }
    val canGoNext = refreshCounter.map { it < 0 }

    fun setHistoryCategory(category: String?) { historyCategory.value = category }

    fun refresh() {
        if (ledgerIdNow() == null) monthlyBudget.value = BudgetHelper.getMonthlyBudget(app)
        version.value++
    }

    /** WEEK, YEAR or MONTH; 0 clears it. */
    fun setPeriodBudget(period: String, value: Double) {
        val key = when (period) { "WEEK" -> "weekly_budget"; "YEAR" -> "yearly_budget"; else -> "monthly_budget" }
        app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putFloat(key, value.toFloat()).apply()
        if (key == "monthly_budget") monthlyBudget.value = value
        version.value++
    }

    fun setCategoryBudget(categoryId: String, value: Double) {
        app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putFloat("cat_budget_$categoryId", value.toFloat()).apply()
        version.value++
    }

    suspend fun saveCollabBudget(ledgerId: String, value: Double) {
        collabRepository.setLedgerBudget(ledgerId, value)?.let { errorMessage.postValue(it) }
    }

    /** Expense bills grouped by category, ordered by the selector's field, largest first. */
    fun buildCategorySummaries(bills: List<LedgerBill>, selector: BudgetFieldSelector): List<CategoryRank> {
        val total = bills.sumOf { it.amount }
        return bills.groupBy { it.category }.map { (id, list) ->
            val amount = list.sumOf { it.amount }
            CategoryRank(id, CategoryLabels.getDisplayName(id), CategoryLabels.getIconRes(id), CategoryLabels.getColor(id),
                amount, list.size, if (total > 0) (amount / total).toFloat() else 0f)
        }.sortedByDescending { selector(it) as Double }
    }

    private fun ledgerIdNow(): String? =
        if (LedgerModeStore.modeFlow.value == LedgerModeManager.Mode.COLLABORATIVE) LedgerModeStore.ledgerIdFlow.value.ifEmpty { null } else null

    private fun month(offset: Int) = Calendar.getInstance().apply { set(Calendar.DAY_OF_MONTH, 1); add(Calendar.MONTH, offset) }

    /** From the earliest of six months back, the year's start and this week's start, to the later of month end and today. */
    private fun range(offset: Int): Pair<String, String> {
        val first = month(offset - 5)
        val yearStart = month(offset).apply { set(Calendar.MONTH, 0) }
        val start = minOf(ymd.format(first.time), ymd.format(yearStart.time), ymd.format(weekStart().time))
        val end = month(offset).apply { set(Calendar.DAY_OF_MONTH, getActualMaximum(Calendar.DAY_OF_MONTH)) }
        return start to maxOf(ymd.format(end.time), ymd.format(Calendar.getInstance().time))
    }

    private fun weekStart() = Calendar.getInstance().apply {
        firstDayOfWeek = Calendar.MONDAY
        set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)
    }

    private fun ratio(used: Double, budget: Double) = if (budget > 0) (used / budget).toFloat() else 0f

    private fun period(period: String, label: String, key: String, used: Double): PeriodBudget {
        val b = app.getSharedPreferences("settings", Context.MODE_PRIVATE).getFloat(key, 0f).toDouble()
        return PeriodBudget(period, label, b, used, ratio(used, b), b - used, b > 0 && used > b, b > 0)
    }

    private fun compute(all: List<LedgerBill>, budget: Double, offset: Int, category: String?): Snapshot {
        val cal = month(offset)
        val ym = SimpleDateFormat("yyyy-MM", Locale.CHINA)
        val monthBills = all.filter { it.date.startsWith(ym.format(cal.time)) }
        val used = monthBills.sumOf { it.amount }
        val remain = budget - used
        val current = offset == 0
        val daysTotal = cal.getActualMaximum(Calendar.DAY_OF_MONTH)
        val today = ymd.format(Calendar.getInstance().time)
        val daysRemain = if (current) daysTotal - Calendar.getInstance().get(Calendar.DAY_OF_MONTH) + 1 else 0
        val spentToday = monthBills.filter { it.date.startsWith(today) }.sumOf { it.amount }
        val avgRemain = if (daysRemain > 0) maxOf(remain, 0.0) / daysRemain else 0.0
        val canPayToday = if (daysRemain > 0) maxOf((remain + spentToday) / daysRemain - spentToday, 0.0) else 0.0
        val overview = BudgetOverview(budget, used, remain, ratio(used, budget), budget > 0 && used > budget,
            BudgetHelper.budgetStatus(used, budget), daysTotal, daysRemain, canPayToday, avgRemain,
            SimpleDateFormat("yyyy年M月", Locale.CHINA).format(cal.time), current)

        val byCategory = monthBills.groupBy { it.category }
        val ids = (byCategory.keys + CategoryLabels.getVisibleCategories("expense").map { it.id }
            .filter { BudgetHelper.getCategoryBudget(app, it) > 0 }).distinct()
        val categories = ids.map { id ->
            val b = BudgetHelper.getCategoryBudget(app, id)
            val u = byCategory[id].orEmpty().sumOf { it.amount }
            CategoryBudget(id, CategoryLabels.getDisplayName(id), CategoryLabels.getIconRes(id), CategoryLabels.getColor(id),
                b, u, b - u, ratio(u, b), b > 0 && u > b, b > 0, BudgetHelper.budgetStatus(u, b))
        }.sortedByDescending { it.used }

        val week = ymd.format(weekStart().time)
        val year = cal.get(Calendar.YEAR).toString()
        val periods = listOf(
            period("WEEK", "本周", "weekly_budget", all.filter { it.date.take(10) in week..today }.sumOf { it.amount }),
            period("YEAR", "${year}年", "yearly_budget", all.filter { it.date.startsWith(year) }.sumOf { it.amount })
        )

        val trend = (5 downTo 0).map { back ->
            val m = month(offset - back)
            val u = all.filter { it.date.startsWith(ym.format(m.time)) }.sumOf { it.amount }
            BudgetTrendPoint("${m.get(Calendar.MONTH) + 1}月", u, budget, ratio(u, budget), budget > 0 && u > budget, back == 0)
        }
        val overMonths = trend.count { it.overBudget }
        val p = overview.progress
        val score = (100 - 15 * overMonths - (if (p > 1f) 25 else if (p >= 0.8f) 10 else 0)).coerceIn(0, 100)
        val level = if (score >= 90) 0 else if (score >= 75) 1 else if (score >= 60) 2 else 3
        val health = BudgetHealth(score, level, listOf("优秀", "良好", "一般", "较差")[level], overMonths, p)

        val heatmap = (1..daysTotal).map { d ->
            val day = ym.format(cal.time) + "-" + d.toString().padStart(2, '0')
            HeatDay(d.toString(), monthBills.filter { it.date.startsWith(day) }.sumOf { it.amount })
        }
        return Snapshot(overview, buildCategorySummaries(monthBills, BudgetFieldSelector.AMOUNT),
            buildCategorySummaries(monthBills, BudgetFieldSelector.COUNT),
            categories.filter { category == null || it.name == category }, periods, trend, health, heatmap)
    }
}
