/*
 * Builds the annual report screen's data from a year offset and the ledger mode store. yearOffset
 * and the store's mode and ledger id feed flatMapLatest pipelines that pick either the
 * collaborative bill stream or the local transaction repository, so a change of year or ledger
 * drops the previous query. The selected year's records then fan out into a summary, totals, a
 * comparison against the whole previous calendar year, and a category ranking filtered by
 * selectedType. Every output is exposed as LiveData and recomputes whenever its upstream flows
 * emit.
 */
package com.galtenor.xiaogou.ui.statistics

import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import com.galtenor.xiaogou.R
import com.galtenor.xiaogou.data.collab.CollabRepository
import com.galtenor.xiaogou.data.collab.LedgerModeManager.Mode
import com.galtenor.xiaogou.data.collab.LedgerModeStore
import com.galtenor.xiaogou.data.repository.TransactionRepository
import com.galtenor.xiaogou.util.CategoryCatalog
import dagger.hilt.android.lifecycle.HiltViewModel
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import androidx.lifecycle.map
import com.google.android.gms.internal.mlkit_vision_common.f3
import com.google.android.gms.internal.mlkit_vision_common.o4

/**
 * 年度报告；[yearOffset] 控制展示哪一年。
 */
@HiltViewModel
class AnnualReportViewModel @Inject constructor(
    private val repository: TransactionRepository,
    private val collabRepository: CollabRepository
) : ViewModel() {

    /** 展示年份相对今年的偏移。 */
    val yearOffset = MutableStateFlow(0)
    /**
     * Offset 0 is the current year and -1 the year before; the second and third parts of the range
     * are used as the query bounds below.
     */
    private val yearSource = yearOffset.map { StatisticsViewModel.yearDateRange(it) }
    val yearLabel = yearSource.map { StatisticsViewModel.yearLabel(it.first) }.asLiveData()

    private val ledgerTriple = combine(
        LedgerModeStore.modeFlow,
        LedgerModeStore.ledgerIdFlow,
        LedgerModeStore.personalNameFlow
    ) { m, id, name -> Triple(m, id, name) }

    /**
     * flatMapLatest drops a pending ledger fetch when the mode or ledger changes, so a stale name
     * cannot overwrite a newer one.
     */
    val ledgerName = ledgerTriple.flatMapLatest { (mode, ledgerId, personalName) ->
        if (mode == Mode.COLLABORATIVE) flow {
            // A null fetch result falls back to a fixed label, as a blank personal name does
            // below.
            emit(collabRepository.fetchLedger(ledgerId)?.name ?: "协同账本")
        }
        else flowOf(personalName.takeIf { it.isNotBlank() } ?: "个人账本")
    }.asLiveData()

    private val yearFlow = combine(
        yearSource,
        LedgerModeStore.modeFlow,
        LedgerModeStore.ledgerIdFlow
    ) { range, mode, ledgerId -> Triple(range, mode, ledgerId) }
        .flatMapLatest { (range, mode, ledgerId) ->
            val (_, s, e) = range
            // Collaborative bills are used in the order the repository gives them, while local
            // transactions are reversed first.
            if (mode == Mode.COLLABORATIVE)
                collabRepository.observeBillsInRange(ledgerId, s, e).map { it.map(f3::a) }
            else
                repository.getTransactionsBetween(s, e).map { r -> r.reversed().map(o4::a) }
        }

    /** 同比基准：所选年份的上一年全年（01-01..12-31）。 */
    private val lastYearFlow = combine(
        yearOffset,
        LedgerModeStore.modeFlow,
        LedgerModeStore.ledgerIdFlow
    ) { offset, mode, ledgerId -> Triple(offset, mode, ledgerId) }
        .flatMapLatest { (offset, mode, ledgerId) ->
            val c = Calendar.getInstance().apply { add(Calendar.YEAR, offset - 1) }
            // The calendar is moved offset - 1 years from now, so offset 0 compares against last
            // year and offset -1 against the year before that.
            val y = c.get(Calendar.YEAR)
            // Bounds are zero-padded yyyy-MM-dd strings formatted with Locale.US, so the digits
            // stay ASCII whatever the device locale.
            val ym = { mm: Int, dd: Int -> String.format(Locale.US, "%04d-%02d-%02d", y, mm, dd) }
            val ls = ym(1, 1); val le = ym(12, 31)
            if (mode == Mode.COLLABORATIVE)
                collabRepository.observeBillsInRange(ledgerId, ls, le).map { it.map(f3::a) }
            else repository.getTransactionsBetween(ls, le).map { r -> r.reversed().map(o4::a) }
        }

    val yearRecords = yearFlow.map { b -> "共 ${b.size} 笔 · 记账 ${b.map { it.date.take(10) }.distinct().size} 天" }.asLiveData()

    /** 与上一年全年的同比数字；没有上一年数据时各项显示「—」。 */
    data class YoYCompare(
        val rawIncomeDiff: String, val rawIncomePct: String,
        val rawExpenseDiff: String, val rawExpensePct: String,
        val rawBalanceDiff: String,
        val showDiffStatus: Boolean
    )

    /**
     * Recomputes when either year's stream emits; both streams follow the same mode and ledger id.
     */
    val yoyCompare = combine(yearFlow, lastYearFlow) { cur, last ->
        val ci = cur.filter { it.type == "income" }.sumOf { it.amount }
        val ce = cur.filter { it.type == "expense" }.sumOf { it.amount }
        val cb = ci - ce
        val li = last.filter { it.type == "income" }.sumOf { it.amount }
        val le = last.filter { it.type == "expense" }.sumOf { it.amount }
        val lb = li - le
        // DecimalFormat adds the minus sign itself, so only "+" is prepended: 120 against 100
        // gives "+20.00" and 80 against 100 gives "-20.00".
        fun diff(a: Double, b: Double): String { val d = a - b; return (if (d >= 0) "+" else "") + amountFormat.format(d) }
        fun pct(a: Double, b: Double): String {
            // A last-year value within 0.001 of zero cannot be divided by, so growth from nothing
            // reads "新增" and nothing against nothing reads "0%".
            if (kotlin.math.abs(b) < 0.001) return if (kotlin.math.abs(a) < 0.001) "0%" else "新增"
            // For example, 150 against 120 gives (30 / 120) * 100 = 25, shown as "+25.0%".
            val p = (a - b) / b * 100; return "${if (p >= 0) "+" else ""}${String.format(Locale.US, "%.1f", p)}%"
        }
        // With no last-year records, every field shows "—" and showDiffStatus is false, even when
        // the current year has data.
        val empty = last.isEmpty()
        YoYCompare(
            if (!empty) diff(ci, li) else "—", if (!empty) pct(ci, li) else "—",
            if (!empty) diff(ce, le) else "—", if (!empty) pct(ce, le) else "—",
            if (!empty) diff(cb, lb) else "—", !empty
        )
    }.asLiveData()

    /** 年度汇总。 */
    val yearSummary = flow { yearFlow.collect(AnnualSummaryFlow(this)) }.asLiveData()

    /** 年度收入 / 支出合计。 */
    data class YearTotals(val income: Double, val expense: Double, val tax: Double = 0.0) {
        val incomeCents get() = Math.round(income * 100)
        val expenseCents get() = Math.round(expense * 100)
        val taxCents get() = Math.round(tax * 100)
        val balanceCents get() = incomeCents - expenseCents
    }

    /** Tax is the part of the expenses booked under a category whose name holds 税. */
    val yearTotals = yearFlow.map { list ->
        YearTotals(
            income = list.filter { it.type == "income" }.sumOf { it.amount },
            expense = list.filter { it.type == "expense" }.sumOf { it.amount },
            tax = list.filter { it.type == "expense" && "税" in CategoryCatalog.getDisplayName(it.category) }.sumOf { it.amount }
        )
    }.asLiveData()

    val yearBalance = yearFlow.map { list ->
        "结余 ¥" + amountFormat.format(list.sumOf { if (it.type == "income") it.amount else if (it.type == "expense") -it.amount else 0.0 })
    }.asLiveData()

    /** Year-on-year change of the year's expenses, e.g. "+12.5%". */
    val yoyComparison = yoyCompare.map { it.rawExpensePct }

    fun changeYear(delta: Int) {
        yearOffset.value = (yearOffset.value + delta).coerceAtMost(0)
    }

    /** 分类排行（收入 / 支出切换）。 */
    val selectedType = MutableStateFlow("expense")

    val categoryRanking = combine(yearFlow, selectedType) { records, type ->
        val typeRecs = records.filter { it.type == type }
        val total = typeRecs.sumOf { it.amount }
        typeRecs.groupBy { it.category }.map { (cat, bills) ->
            val amt = bills.sumOf { it.amount }
            // The percentage is truncated, not rounded: 3 out of 400 is 0.75, which becomes 0.
            val pr = if (total <= 0) 0 else (amt / total * 100).toInt()
            // That zero case becomes "<1%", so a category with real amounts is not shown as 0%.
            val pt = if (total > 0 && amt > 0 && pr == 0) "<1%" else null
            // Records with an empty subcategory are left out, so the subcategory shares can add up
            // to less than 100.
            val subCats = bills.groupBy { it.subCategory }
                .filterKeys { it.isNotEmpty() }
                .map { (sub, sb) ->
                    val st = sb.sumOf { it.amount }
                    // Each subcategory share is taken against its category's total, not against
                    // the year total.
                    SubCategoryItem(sub, st, if (amt <= 0) 0 else (st / amt * 100).toInt(), amountFormat.format(st))
                }.sortedByDescending { it.total }
            // Pie colours are added after sorting and cycle through StatisticsViewModel.pieColors
            // by rank, so the largest category always gets the first colour.
            StatCategoryItem(
                categoryId = cat, categoryIds = emptyList(), name = CategoryCatalog.getDisplayName(cat),
                iconRes = CategoryCatalog.getIconRes(cat), count = bills.size, total = amt,
                percent = pr, percentText = pt, amountText = amountFormat.format(amt),
                amountColor = if (type == "income") R.color.positive_green else R.color.primary, pieColor = 0,
                subCategories = subCats, budgetLimit = 0.0
            )
        }.sortedByDescending { it.total }
            .mapIndexed { index, item ->
                item.copy(pieColor = StatisticsViewModel.pieColors[index % StatisticsViewModel.pieColors.size])
            }
    }.asLiveData()


    companion object {
        // Formats amounts with grouping and two decimals in the default locale's symbols; for
        // example, 1234.5 becomes "1,234.50" where the separators are comma and dot.
        val amountFormat = DecimalFormat("#,##0.00")
        private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
    }
}
