/*
 * Turns the user's chosen period, account, ledger mode and filters into LiveData streams for a
 * statistics screen. Private MutableStateFlows hold each selection. monthRange turns granularity,
 * offset and custom range into start and end date strings. monthBills and categoryBillsFlow load
 * the bills in that range through billsInRange, which picks the collaborative or personal
 * repository. Most public flows combine one of those bill lists with the type and filter states
 * and reduce it to totals, rankings, buckets, habits or display rows, re-running whenever any
 * input emits. Dates are yyyy-MM-dd strings, so plain string comparison orders them by date, and
 * several steps rely on that.
 */
package com.galtenor.xiaogou.ui.statistics

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import com.galtenor.xiaogou.data.repository.DailyTotal
import com.galtenor.xiaogou.data.collab.CollabRepository
import com.galtenor.xiaogou.data.collab.LedgerModeStore
import com.galtenor.xiaogou.data.repository.AccountRepository
import com.galtenor.xiaogou.data.repository.TransactionRepository
import com.galtenor.xiaogou.util.CategoryCatalog
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import app.ledger.model.LedgerBill
import com.google.android.gms.internal.mlkit_vision_common.f3
import com.google.android.gms.internal.mlkit_vision_common.o4

/**
 * The opt-in is needed because flatMapLatest, used throughout, is marked experimental in
 * kotlinx.coroutines.
 */
@OptIn(ExperimentalCoroutinesApi::class)
@HiltViewModel
class StatisticsViewModel @Inject constructor(
    @ApplicationContext val context: Context,
    val collabRepository: CollabRepository,
    val accountRepository: AccountRepository,
    val ledgerRepository: TransactionRepository
) : ViewModel() {

    /**
     * CUSTOM can only be entered through setCustomRange, because setGranularity refuses it.
     */
    enum class Granularity { WEEK, MONTH, QUARTER, YEAR, CUSTOM }

    val granularity = MutableStateFlow(Granularity.MONTH)
    /**
     * Offset counted in units of the active granularity from the current period: 0 is the current
     * week, month, quarter or year, and -1 is the one before. periodRange interprets it.
     */
    val monthOffset = MutableStateFlow(0)
    /**
     * Holds start and end date strings, and is null until setCustomRange runs. setGranularity
     * clears it on every accepted switch.
     */
    private val _customRange = MutableStateFlow<Pair<String, String>?>(null)

    /**
     * Yields the range for every granularity, not only months. A CUSTOM granularity with no stored
     * range falls back to the month at the current offset.
     */
    private val monthRange: Flow<Pair<String, String>> = combine(
        granularity, monthOffset, _customRange
    ) { gran, offset, custom ->
        when (gran) {
            Granularity.CUSTOM ->
                custom ?: periodRange(Granularity.MONTH, offset)
            else ->
                periodRange(gran, offset)
        }
    }

    val granularityLabelFlow: LiveData<String> = granularity.map { gran ->
        when (gran) {
            Granularity.WEEK -> "周"
            Granularity.MONTH -> "月"
            Granularity.QUARTER -> "季"
            Granularity.YEAR -> "年"
            Granularity.CUSTOM -> "选择"
        }
    }.asLiveData()

    val granularityFlow: LiveData<Granularity> = granularity.asLiveData()

    // A custom range is only used while the custom granularity is active
    val currentRange get() = when (granularity.value) {
        Granularity.CUSTOM -> _customRange.value ?: periodRange(Granularity.MONTH, monthOffset.value)
        else -> periodRange(granularity.value, monthOffset.value)
    }

    /**
     * Built only from the range start. Week and month show the year-month prefix, year shows the
     * year, and custom shows the full start date. Quarter example: a start month of 07 gives (7 -
     * 1) / 3 + 1 = 3.
     */
    val monthLabelFlow: LiveData<String> = combine(monthRange, granularity) { range, gran ->
        val start = range.first
        when (gran) {
            Granularity.WEEK -> start.take(7)
            Granularity.MONTH -> start.take(7)
            Granularity.QUARTER -> {
                // Month digits that fail to parse fall back to the year-month prefix instead of a
                // quarter label.
                val m = start.substring(5, 7).toIntOrNull() ?: return@combine start.take(7)
                "${start.take(4)}年Q${(m - 1) / 3 + 1}"
            }
            Granularity.YEAR -> start.take(4) + "年"
            Granularity.CUSTOM -> start.take(10)
        }
    }.asLiveData()

    val rangeLabelFlow: LiveData<String> = monthRange.map { (start, end) -> "$start ~ $end" }.asLiveData()

    /**
     * Re-selecting the active granularity is a no-op, so its offset is kept. Offset and custom
     * range are cleared before the granularity changes, so monthRange never pairs the new
     * granularity with the old offset.
     */
    fun setGranularity(g: Granularity) {
        if (g == granularity.value) return
        if (g == Granularity.CUSTOM) return
        _customRange.value = null
        monthOffset.value = 0
        granularity.value = g
    }

    /**
     * The range is stored before switching, so when CUSTOM becomes active monthRange already sees
     * it rather than the month fallback. The offset is left unchanged, and the strings are not
     * validated.
     */
    fun setCustomRange(start: String, end: String) {
        _customRange.value = Pair(start, end)
        granularity.value = Granularity.CUSTOM
    }

    /**
     * Each value is compared with bill.type. Downstream, "income" and "surplus" get their own
     * branches, and anything else is treated as expense.
     */
    fun setType(type: String) {
        typeFlow.value = type
    }

    // --- Account selection ---

    val accountId = MutableStateFlow(0L)

    /**
     * Active accounts as LiveData. The account id in accountId feeds billsInRange,
     * and 0 counts as no account filter in collaborative mode and in filterCountFlow.
     */
    val accounts = accountRepository.observeActiveAccounts().asLiveData()

    /**
     * Null means no narrowing. When it is set, monthBills and categoryBillsFlow keep only bills
     * whose category equals this value.
     */
    val selectedCategories = MutableStateFlow<Set<String>>(emptySet())
    /**
     * Author uids to keep. An empty set keeps every author.
     */
    val selectedMembers = MutableStateFlow<Set<String>>(emptySet())

    /**
     * Shows the collaborative ledger's name when collaborative mode has a non-blank ledger id, and
     * the personal name otherwise. The mode value itself is ignored in favour of
     * isCollaborative(), but a mode change still re-runs the choice.
     */
    val currentLedgerNameFlow: LiveData<String> = combine(
        LedgerModeStore.modeFlow, LedgerModeStore.ledgerIdFlow, LedgerModeStore.personalNameFlow
    ) { mode, lid, personal -> Triple(mode, lid, personal) }
        .flatMapLatest { (_, lid, personal) ->
            if (LedgerModeStore.isCollaborative() && !lid.isNullOrBlank()) {
                // This is a one-shot lookup, so a rename only shows after mode or id emits again.
                // A missing row shows the default collaborative label.
                flow { emit(currentLedgerName(lid)) }
            } else flowOf(personal)
        }.asLiveData()

    // --- Core data sources using combine ---

    internal val monthBills: Flow<List<LedgerBill>> = combine(
        monthRange, accountId,
        LedgerModeStore.modeFlow, LedgerModeStore.ledgerIdFlow, selectedCategories
    ) { range, accountId, _, _, selected ->
        Triple(range, accountId, selected)
    }.flatMapLatest { (range, accountId, selected) ->
        val (start, end) = range
        // The category filter runs in memory after loading, and a null selection passes the list
        // through unchanged.
        billsInRange(start, end, accountId).map { bills ->
            if (selected.isEmpty()) bills
            else bills.filter { it.category in selected }
        }
    }

    /**
     * Seven flows have no typed combine overload, so values arrives as an array and is cast by
     * position; reordering the arguments breaks the casts. The offset and ledger-mode entries are
     * never read and only force a reload. Unlike monthBills, this flow also filters by
     * selectedMembers.
     */
    @Suppress("UNCHECKED_CAST")
    private val categoryBillsFlow: Flow<List<LedgerBill>> = combine(
        monthRange, accountId, selectedMembers,
        monthOffset, selectedCategories, LedgerModeStore.modeFlow, LedgerModeStore.ledgerIdFlow
    ) { values -> values }
        .flatMapLatest { values ->
            val (start, end) = values[0] as Pair<String, String>
            val accountId = values[1] as Long
            val members = values[2] as Set<String>
            val selected = values[4] as Set<String>
            billsInRange(start, end, accountId).map { bills ->
                bills.filter { bill ->
                    (selected.isEmpty() || bill.category in selected) &&
                        (members.isEmpty() || bill.creatorId in members)
                }
            }
        }

    // --- Records tab ---

    enum class RecorderSort(val label: String) { EXPENSE("支出"), INCOME("收入"), BALANCE("结余"), COUNT("笔数") }
    /**
     * Month offset for the records tab: periodRange(MONTH, offset) chooses the month whose bills
     * are loaded.
     */
    val recorderMonthOffset = MutableStateFlow(0)
    val recorderSort = MutableStateFlow(RecorderSort.EXPENSE)
    /**
     * 0 keeps the whole loaded year, while 1, 2 and 3 narrow it to the current month, quarter or
     * year.
     */
    private val _recorderFilter = MutableStateFlow(0)

    /**
     * Produces per-author totals, but only in collaborative mode with a ledger id; otherwise both
     * sources emit empty lists and so does the result. The ignored ledgerIdFlow argument only
     * re-runs the reduction.
     */
    val recorderStatsFlow: LiveData<List<RecorderStat>> = combine(
        combine(
            recorderMonthOffset, LedgerModeStore.modeFlow, LedgerModeStore.ledgerIdFlow
        ) { offset, _, lid -> Pair(offset, lid) }
            .flatMapLatest { (offset, lid) ->
                if (LedgerModeStore.isCollaborative() && !lid.isNullOrBlank()) {
                    val (start, end) = periodRange(Granularity.MONTH, offset)
                    collabRepository.observeBillsInRange(lid, start, end).map { it.map(f3::a) }
                } else {
                    flowOf(emptyList<LedgerBill>())
                }
            },
        // Member names for collaborative mode
        combine(
            LedgerModeStore.modeFlow, LedgerModeStore.ledgerIdFlow
        ) { _, l -> l }.flatMapLatest { l ->
            if (LedgerModeStore.isCollaborative() && !l.isNullOrBlank()) {
                collabRepository.observeMembers(l)
            } else flowOf(emptyList())
        },
        recorderSort,
        LedgerModeStore.ledgerIdFlow,
        _recorderFilter
    ) { bills, members, sort, _, dateFilter ->
            val range = when (dateFilter) {
                1 -> periodRange(Granularity.MONTH, 0)
                2 -> periodRange(Granularity.QUARTER, 0)
                3 -> periodRange(Granularity.YEAR, 0)
                else -> null
            }
            // String ranges work as date ranges because yyyy-MM-dd sorts as text in date order.
            bills.filter { b ->
                range == null || b.date in range.first..range.second
            }
            .groupBy { it.creatorId }
            .map { (uid, ml) ->
                val expense = ml.filter { it.type == "expense" }.sumOf { it.amount }
                val income = ml.filter { it.type == "income" }.sumOf { it.amount }
                // Authors missing from the member list show the first eight characters of their
                // uid and an empty role.
                val memberInfo = members.firstOrNull { it.userId == uid }
                // Example: an author with expenses 30 and 20 and an income of 100 gets totalAmount
                // 50, incomeAmount 100, balance 50 and count 3. billCount repeats count.
                val slices = { t: String -> ml.filter { it.type == t }.groupBy { it.category }
                    .map { (c, l) -> PieSlice(CategoryCatalog.nameOf(c), l.sumOf { it.amount }, CategoryCatalog.getColorResId(c)) }
                    .sortedByDescending { it.value } }
                RecorderStat(
                    creatorId = uid,
                    creatorName = memberInfo?.userName ?: uid.take(8),
                    roleBadge = memberInfo?.role ?: "",
                    income = income,
                    expense = expense,
                    balance = income - expense,
                    incomeCount = ml.count { it.type == "income" },
                    expenseCount = ml.count { it.type == "expense" },
                    maxExpense = ml.filter { it.type == "expense" }.maxOfOrNull { it.amount } ?: 0.0,
                    prevExpense = 0.0, compareLabel = "", group = null, expenseGoal = 0.0,
                    behavior = computeHabits(dateFormat, ml),
                    incomeBreakdown = slices("income"),
                    expenseTop = slices("expense").take(3),
                    recentBills = ml.sortedByDescending { it.createdAt }.take(5).map {
                        RecorderBillBrief(it.date, it.note.ifBlank { CategoryCatalog.nameOf(it.category) }, it.amount, it.type == "income")
                    },
                    borne = 0.0, paid = 0.0, sharedCount = 0
                )
            }
            .sortedByDescending { when(sort) {
                RecorderSort.EXPENSE -> { it.expense }
                RecorderSort.INCOME -> { it.income }
                RecorderSort.BALANCE -> { it.balance }
                // Count is converted to Double so every branch returns the same comparable type.
                RecorderSort.COUNT -> { it.totalCount.toDouble() }
            }}
    }.asLiveData()

        /**
         * Starts as "expense", and setType replaces it.
         */
        internal val typeFlow = MutableStateFlow("expense")
        val typeLive: LiveData<String> = typeFlow.asLiveData()
        val categoryFilter = MutableStateFlow<Double?>(null)
        val keywordFilter = MutableStateFlow<Double?>(null)
        val searchText = MutableStateFlow<String>("")
        val memberFilter = MutableStateFlow<String?>(null)
        val targetMemberId: StateFlow<String?> = memberFilter

        init {
            viewModelScope.launch { memberFilter.collect { id -> selectedMembers.value = setOfNotNull(id) } }
        }

        /** Income and expense of the six months ending at the selected month. */
        val trend: LiveData<List<TrendMonth>> = combine(
            monthOffset, accountId, LedgerModeStore.modeFlow, LedgerModeStore.ledgerIdFlow
        ) { offset, accountId, _, _ -> offset to accountId }
            .flatMapLatest { (offset, accountId) ->
                val from = periodRange(Granularity.MONTH, offset - 5).first
                billsInRange(from, periodRange(Granularity.MONTH, offset).second, accountId).map { bills ->
                    (offset - 5..offset).map { o ->
                        val (start, end) = periodRange(Granularity.MONTH, o)
                        val month = bills.filter { it.date.take(10) in start..end }
                        TrendMonth(
                            "${start.substring(5, 7).toInt()}月",
                            round2(month.filter { it.type == "income" }.sumOf { it.amount }),
                            round2(month.filter { it.type == "expense" }.sumOf { it.amount })
                        )
                    }
                }
            }.asLiveData()

        /** Count, daily average, largest record and total of the selected type in the period. */
        val statSummary: LiveData<StatSummary> = combine(categoryBillsFlow, typeFlow, monthRange) { bills, type, range ->
            val today = dateFormat.format(Date())
            val last = if (range.second < today) range.second else today
            val days = runCatching {
                (Math.round((dateFormat.parse(last)!!.time - dateFormat.parse(range.first)!!.time) / 86400000.0) + 1).toInt()
            }.getOrDefault(1).coerceAtLeast(1)
            val income = bills.filter { it.type == "income" }
            val expense = bills.filter { it.type == "expense" }
            val picked = if (type == "income") income else expense
            val total = valueForType(income.sumOf { it.amount }, expense.sumOf { it.amount }, type)
            StatSummary(
                if (type == "surplus") bills.size else picked.size, amountFormat.format(total / days),
                amountFormat.format(picked.maxOfOrNull { it.amount } ?: 0.0), round2(total)
            )
        }.asLiveData()

        /** (income, expense) of the period, of the period before it and of the same period one year earlier. */
        val periodTotals: LiveData<Triple<Pair<Double, Double>, Pair<Double, Double>, Pair<Double, Double>>> = combine(
            granularity, monthOffset, accountId, LedgerModeStore.modeFlow, LedgerModeStore.ledgerIdFlow
        ) { g, offset, accountId, _, _ -> Triple(if (g == Granularity.CUSTOM) Granularity.MONTH else g, offset, accountId) }
            .flatMapLatest { (g, offset, accountId) ->
                val cur = periodRange(g, offset)
                val prev = periodRange(g, offset - 1)
                val yearAgo = { d: String -> "${d.take(4).toInt() - 1}${d.drop(4)}" }
                combine(
                    billsInRange(cur.first, cur.second, accountId),
                    billsInRange(prev.first, prev.second, accountId),
                    billsInRange(yearAgo(cur.first), yearAgo(cur.second), accountId)
                ) { a, b, c -> Triple(totals(a), totals(b), totals(c)) }
            }.asLiveData()

        /** (income, expense) of this month, whatever period is shown: the budget card's 已用. */
        val currentMonthTotals: LiveData<Pair<Double, Double>> = combine(
            accountId, LedgerModeStore.modeFlow, LedgerModeStore.ledgerIdFlow
        ) { accountId, _, _ -> accountId }
            .flatMapLatest { accountId ->
                val (start, end) = periodRange(Granularity.MONTH, 0)
                billsInRange(start, end, accountId).map { totals(it) }
            }.asLiveData()

        /**
         * Counts active filters, at most six: a member set, a nonzero account, a category, a
         * keyword, non-blank search text and a non-null _selectedLedger. Example: two members
         * chosen plus typed search text gives 1 + 0 + 1 = 2.
         */
        val filterCountFlow: LiveData<Int> = combine(
            selectedMembers, accountId,
            combine(categoryFilter, keywordFilter, searchText, selectedCategories) { category, keyword, search, selected ->
                listOf(category != null, keyword != null, search.isNotBlank(), selected.isNotEmpty()).count { it }
            }
        ) { members, accountId, advanced ->
            (if (members.isEmpty()) 0 else 1) + (if (accountId == 0L) 0 else 1) + advanced
        }.asLiveData()

        /**
         * Switches recorderTabs between categoryBillsFlow and monthBills.
         */
        val expandedFlow = MutableStateFlow<Boolean>(false)
        val expanded: LiveData<Boolean> = expandedFlow.asLiveData()

        /**
         * Granularity and offset are ignored in the reduction and only force a recompute. Days
         * come out in the order their dates first appear in the bill list, because groupBy keeps
         * encounter order.
         */
        val trendFlow: LiveData<List<DailyTotal>> = combine(
            categoryBillsFlow, granularity, monthOffset
        ) { bills, _, _ -> dailyTotals(bills) }.asLiveData()

        /**
         * Returns the largest single-day total for the current type. "surplus" falls to the
         * expense column, and no bills gives 0.0.
         */
        val periodMaxFlow: LiveData<Double> = combine(
            categoryBillsFlow, typeFlow, granularity
        ) { bills, type, _ ->
            dailyTotals(bills).maxOfOrNull { if (type == "income") it.income else it.expense } ?: 0.0
        }.asLiveData()

        // Detail list of the records tab, narrowed by type, members and the filters
        @Suppress("UNCHECKED_CAST")
        val recorderTabs: LiveData<List<CategoryBill>> = combine(
            monthBills, typeFlow, selectedMembers, expandedFlow,
            combine(categoryBillsFlow, granularity) { bills, _ -> bills },
            categoryFilter, keywordFilter, searchText
        ) { values ->
            val monthBills = values[0] as List<LedgerBill>
            val type = values[1] as String
            val members = values[2] as Set<String>
            val showAll = values[3] as Boolean
            val categoryBills = values[4] as List<LedgerBill>
            val category = values[5] as Double?
            val keyword = values[6] as Double?
            val search = values[7] as String
            // The expanded view draws from categoryBillsFlow and the collapsed view from
            // monthBills. The remaining filters apply to both, and "surplus" lets every type
            // through. Keyword and search are case-sensitive substring matches on the note.
            val source = if (showAll) categoryBills else monthBills
            toCategoryBills(source.filter { bill ->
                (type == "surplus" || bill.type == type) &&
                    (members.isEmpty() || bill.creatorId in members) &&
                    (category == null || bill.amount >= category) &&
                    (keyword == null || bill.amount <= keyword) &&
                    (search.isBlank() || bill.note.contains(search))
            })
        }.asLiveData()

        // Amount buckets: user setting, falling back to the defaults
        val amountBuckets = MutableStateFlow<List<Double>>(
            context.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("stat_amount_buckets", null)
                ?.split(",")?.mapNotNull { it.trim().toDoubleOrNull() }
                ?.filter { it > 0 }?.distinct()?.sorted()?.take(5)
                ?.takeIf { it.isNotEmpty() }
                ?: DEFAULT_BUCKETS
        )

        /**
         * Builds an expense-only histogram over monthBills: n bucket edges make n + 1 ranges, each
         * with an inclusive lower and exclusive upper bound, and the last is open-ended. With the
         * default edges an amount of exactly 100 lands in 100-1000 and 12000 in the top range.
         * Edges come from the settings string once at construction: "500, x, 100, 100, -5" becomes
         * 100 and 500.
         */
        val distributionFlow: LiveData<DistributionUi> = combine(
            monthBills,
            selectedMembers,
            combine(categoryFilter, keywordFilter, searchText) { c, k, s -> Triple(c, k, s) },
            amountBuckets
        ) { bills, members, (category, keyword, search), buckets ->
            val filtered = bills.filter { bill ->
                bill.type == "expense" &&
                    (members.isEmpty() || bill.creatorId in members) &&
                    (category == null || bill.amount >= category) &&
                    (keyword == null || bill.amount <= keyword) &&
                    (search.isBlank() || bill.note.contains(search))
            }
            val total = filtered.sumOf { it.amount }
            DistributionUi(round2(total), filtered.size, ArrayList((0..buckets.size).map { index ->
                val low = if (index == 0) 0.0 else buckets[index - 1]
                // getOrNull returns null past the last edge, which leaves the final range
                // open-ended.
                val high = buckets.getOrNull(index)
                val inBucket = filtered.filter { it.amount >= low && (high == null || it.amount < high) }
                val sum = inBucket.sumOf { it.amount }
                val label = if (high == null) "≥${formatAmount(low)}" else "${formatAmount(low)}-${formatAmount(high)}"
                AmountBucket(label, inBucket.size, round2(sum), if (total > 0) sum * 100 / total else 0.0)
            }))
        }.asLiveData()

        val pieCenterLabelFlow: LiveData<String> = typeFlow.map { type ->
            when (type) { "income" -> "收入"; "surplus" -> "结余"; else -> "支出" }
        }.asLiveData()

        /**
         * Always shows two decimals, whereas summaryFlow drops trailing zeros through
         * formatAmount.
         */
        val pieCenterAmountFlow: LiveData<String> = combine(
            categoryBillsFlow, typeFlow
        ) { bills, type ->
            val income = bills.filter { it.type == "income" }.sumOf { it.amount }
            val expense = bills.filter { it.type == "expense" }.sumOf { it.amount }
            amountFormat.format(
                when (type) { "income" -> income; "surplus" -> income - expense; else -> expense }
            )
        }.asLiveData()

        /**
         * Habits are computed over the member- and category-filtered bills of the current range.
         */
        val recordHabitsFlow: LiveData<MemberBehavior> = categoryBillsFlow.map { bills ->
            computeHabits(dateFormat, bills)
        }.asLiveData()

        /**
         * monthRange is only a trigger here; the totals come from categoryBillsFlow.
         */
        val summaryFlow: LiveData<String> = combine(
            categoryBillsFlow, typeFlow, monthRange
        ) { bills, type, _ ->
            val income = bills.filter { it.type == "income" }.sumOf { it.amount }
            val expense = bills.filter { it.type == "expense" }.sumOf { it.amount }
            formatAmount(valueForType(income, expense, type))
        }.asLiveData()

        // Current bills paired with the bills of the comparable part of the previous month
        val monthSummaryFlow: LiveData<Pair<List<LedgerBill>, List<LedgerBill>>> = combine(
            monthBills, granularity, monthOffset
        ) { bills, gran, offset -> Triple(bills, gran, offset) }
            .flatMapLatest { (bills, gran, offset) ->
                if (gran != Granularity.MONTH) {
                    // Granularities other than MONTH get an empty comparison list.
                    flowOf(bills to emptyList<LedgerBill>())
                } else {
                    // buildMonthOption counts months from the current one, the same way
                    // periodRange does for MONTH.
                    val option = buildMonthOption(offset)
                    // Trims the previous period so both cover the same number of elapsed days.
                    val prevEnd = alignPreviousEnd(option.start, option.end, option.prevStart, option.prevEnd)
                    // The account id is read as a snapshot. A later account change still re-runs
                    // this, because monthBills combines accountId.
                    billsInRange(option.prevStart, prevEnd, accountId.value).map { previous -> bills to previous }
                }
            }.asLiveData()

        /**
         * The granularity value is unused. Each emission rebuilds twelve options, from this month
         * back to eleven months ago, against the clock at that moment.
         */
        val monthOptionsFlow: LiveData<List<RecorderRange>> = granularity.map {
            (0..11).map { buildMonthOption(-it) }
        }.asLiveData()

        /**
         * Six flows arrive as an array cast by position. Because periodRange is called directly,
         * CUSTOM takes its else branch and ranks the month at the offset, and neither
         * selectedMembers nor _selectedLedger applies. Grouping is by display name, so categories
         * sharing a name merge. "surplus" matches no bill type and yields an empty list.
         */
        val categoryRankingFlow: LiveData<List<Pair<String, Double>>> = combine(
            granularity, monthOffset, typeFlow, accountId, LedgerModeStore.modeFlow, LedgerModeStore.ledgerIdFlow
        ) { values -> values }
            .flatMapLatest { values ->
                val (start, end) = periodRange(values[0] as Granularity, values[1] as Int)
                val type = values[2] as String
                billsInRange(start, end, values[3] as Long).map { bills ->
                    bills.filter { it.type == type }
                        .groupBy { CategoryCatalog.nameOf(it.category) }
                        .map { (name, list) -> name to round2(list.sumOf { it.amount }) }
                        .sortedByDescending { it.second }
                }
            }.asLiveData()

        /**
         * Loads bills the same way as categoryRankingFlow but groups them by author uid, largest
         * total first.
         */
        val memberRankingFlow: LiveData<List<Pair<String, Double>>> = combine(
            granularity, monthOffset, typeFlow, accountId, LedgerModeStore.modeFlow, LedgerModeStore.ledgerIdFlow
        ) { values -> values }
            .flatMapLatest { values ->
                val (start, end) = periodRange(values[0] as Granularity, values[1] as Int)
                val type = values[2] as String
                billsInRange(start, end, values[3] as Long).map { bills ->
                    bills.filter { it.type == type }
                        .groupBy { it.creatorId }
                        .map { (uid, list) -> uid to round2(list.sumOf { it.amount }) }
                        .sortedByDescending { it.second }
                }
            }.asLiveData()

        /**
         * Gives one entry per active account in repository order; accounts with no matching bills
         * get 0.0.
         */
        val accountAnalysisFlow = combine(
            monthBills, accountRepository.observeActiveAccounts(), typeFlow, selectedMembers
        ) { bills, accountList, type, members ->
            accountAnalysis(bills.filter { members.isEmpty() || it.creatorId in members }, accountList, type, emptySet())
        }.asLiveData()

        /**
         * Counts distinct non-null authors among the filtered bills of the range.
         */
        val recorderCountFlow: LiveData<Int> = categoryBillsFlow.map { bills ->
            bills.map { it.creatorId }.filter { it.isNotBlank() }.distinct().size
        }.asLiveData()

    // If the period runs past today, cut the previous period to the same number of days
    private fun alignPreviousEnd(start: String, end: String, prevStart: String, prevEnd: String): String {
        // yyyy-MM-dd strings compare as dates, so end > today means the period is still running. A
        // finished period keeps prevEnd.
        val today = dateFormat.format(Calendar.getInstance().time)
        var result = prevEnd
        if (end > today) {
            val startDate = runCatching { dateFormat.parse(start) }.getOrNull()
            if (startDate != null) {
                val todayDate = runCatching { dateFormat.parse(today) }.getOrNull()
                if (todayDate != null) {
                    // Counts elapsed days including today. Example: a start on day 1 and today on
                    // day 10 gives 9 + 1 = 10, so the previous period ends 9 days after its own
                    // start.
                    var days = Math.round((todayDate.time - startDate.time) / 86400000.0).toInt() + 1
                    // A start after today would give zero or fewer days, so at least one day is
                    // kept.
                    if (days < 1) {
                        days = 1
                    }
                    val prevStartDate = runCatching { dateFormat.parse(prevStart) }.getOrNull()
                    if (prevStartDate != null) {
                        val cal = Calendar.getInstance()
                        cal.time = prevStartDate
                        cal.add(Calendar.DAY_OF_YEAR, days - 1)
                        val candidate = dateFormat.format(cal.time)
                        // Keeps the earlier of the computed end and prevEnd, so the previous
                        // period is never extended.
                        if (candidate < result) {
                            result = candidate
                        }
                    }
                }
            }
        }
        // If any date fails to parse, prevEnd is returned unchanged.
        return result
    }

    /**
     * Whole values print through the long overload without decimals, and others keep up to two:
     * 1234.0 gives "1,234" and 12.5 gives "12.5".
     */
    suspend fun currentLedgerName(ledgerId: String): String = collabRepository.fetchLedger(ledgerId)?.name ?: "协作账本"

    fun formatAmount(value: Double): String {
        val whole = value.toLong()
        return if (value == whole.toDouble()) compactFormat.format(whole) else compactFormat.format(value)
    }

    fun valueForType(income: Double, expense: Double, type: String): Double =
        when (type) {
            "income" -> income
            "surplus" -> income - expense
            else -> expense
        }

    /**
     * In collaborative mode the ledger id is read from ledgerIdFlow at call time, so callers add
     * LedgerModeStore flows to their combine to re-run this on a switch. Personal mode passes the
     * account id to the repository as given.
     */
    private fun billsInRange(start: String, end: String, accountId: Long): Flow<List<LedgerBill>> =
        if (LedgerModeStore.isCollaborative()) {
            val collabLedgerId = LedgerModeStore.ledgerIdFlow.value
            collabRepository.observeBillsInRange(collabLedgerId, start, end)
                .map { bills -> bills.map(f3::a).filter { accountId == 0L || it.accountId == accountId } }
        } else {
            (if (accountId == 0L) ledgerRepository.getTransactionsBetween(start, end)
            else ledgerRepository.getTransactionsForAccount(start, end, accountId)).map { it.map(o4::a) }
        }

    /**
     * Takes the 50 newest bills by creation time. A blank note falls back to the category name,
     * and every non-income type gets a minus sign.
     */
    private fun toCategoryBills(bills: List<LedgerBill>): List<CategoryBill> =
        bills.sortedWith(compareByDescending { it.createdAt }).take(50).map { bill ->
            val isIncome = bill.type == "income"
            val title = bill.note.ifBlank { CategoryCatalog.nameOf(bill.category) }
            val time = timeFormat.format(Date(bill.createdAt))
            val amountText = (if (isIncome) "+" else "-") + amountFormat.format(bill.amount)
            val icon = CategoryCatalog.iconOf(bill.category)
            val color = CategoryCatalog.colorOf(bill.category)
            CategoryBill(bill.id, title, time, amountText, isIncome, icon, color)
        }

    companion object {
        /**
         * Always two decimals, while compactFormat drops trailing zeros.
         */
        val amountFormat = DecimalFormat("#,##0.00")
        val compactFormat = DecimalFormat("#,##0.##")
        /**
         * This pattern makes date strings sort and compare as text in date order.
         */
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
        val monthFormat = SimpleDateFormat("yyyy年MM月", Locale.CHINA)
        val timeFormat = SimpleDateFormat("M月d日 HH:mm", Locale.CHINA)
        /**
         * Used when the settings string yields no positive edges.
         */
        val DEFAULT_BUCKETS = listOf(100.0, 1000.0, 5000.0, 10000.0)
        val pieColors = intArrayOf(
            2131100490, 2131100492, 2131100493, 2131100494, 2131100495, 2131100496, 2131100497, 2131100498,
            2131100499, 2131100491
        )

        /**
         * Empty input gives zero percentages, no streak, peak hour -1 and an empty category.
         */
        private fun computeHabits(format: SimpleDateFormat, bills: List<LedgerBill>): MemberBehavior {
            if (bills.isEmpty()) {
                return MemberBehavior(0, 0.0, 0, -1, "")
            }
            val hourCounts = HashMap<Int, Int>()
            var sameDay = 0
            var timed = 0
            var delayHours = 0.0
            for (bill in bills) {
                // Bills without a creation time still count toward the streak and the top
                // category.
                if (bill.createdAt > 0L) {
                    val created = Date(bill.createdAt)
                    // Only the first ten characters, the date part, are parsed.
                    val billDate = runCatching { format.parse(bill.date.take(10)) }.getOrNull()
                    if (billDate != null) {
                        if (format.format(created) == bill.date.take(10)) {
                            sameDay++
                        }
                        // Measures hours from local midnight of the bill date to creation, clamped
                        // at zero for bills created before their date; 3.6E6 is milliseconds per
                        // hour.
                        delayHours += (bill.createdAt - billDate.time).coerceAtLeast(0L) / 3.6E6
                        timed++
                    }
                    val cal = Calendar.getInstance()
                    cal.time = created
                    val hour = cal.get(Calendar.HOUR_OF_DAY)
                    hourCounts[hour] = (hourCounts[hour] ?: 0) + 1
                }
            }
            // Converts parsed midnight millis, moved by the zone's offset on that date so that a
            // summer-time day is no shorter, to day numbers; dates that fail to parse are dropped.
            val days = bills.mapNotNull { bill ->
                runCatching { format.parse(bill.date.take(10))?.time }.getOrNull()
            }.map { (it + format.timeZone.getOffset(it)) / 86400000L }
            // Longest run of consecutive days with at least one bill
            var previous = Long.MIN_VALUE
            var streak = 0
            var longestStreak = 0
            // Example: days 10, 11, 12 and 14 give runs of 1, 2, 3 and 1, so the longest streak is
            // 3. distinct keeps several bills on one day from breaking a run.
            for (day in days.distinct().sorted()) {
                streak = if (previous != Long.MIN_VALUE && day == previous + 1L) streak + 1 else 1
                longestStreak = maxOf(longestStreak, streak)
                previous = day
            }
            // Picks the expense category, by display name, with the largest total. It is empty
            // when there are no expenses.
            val topCategory = bills.filter { it.type == "expense" }
                .groupBy { CategoryCatalog.nameOf(it.category) }
                .maxByOrNull { entry -> entry.value.sumOf { it.amount } }
                ?.key ?: ""
            // Integer percent rounded down: 2 same-day bills out of 3 timed gives 66.
            val sameDayPercent = if (timed > 0) sameDay * 100 / timed else 0
            // Rounded to one decimal: 25 hours over 2 bills gives 12.5.
            val averageDelay = if (timed > 0) Math.round(delayHours / timed * 10) / 10.0 else 0.0
            // On a tie, the hour the HashMap yields first wins. No timed bills gives -1.
            val peakHour = hourCounts.maxByOrNull { it.value }?.key ?: -1
            return MemberBehavior(sameDayPercent, averageDelay, longestStreak, peakHour, topCategory)
        }

        /**
         * Example: 3.14159 becomes 314.159, rounds to 314, and becomes 3.14.
         */
        fun round2(value: Double): Double = Math.round(value * 100) / 100.0

        fun yearDateRange(offset: Int): Triple<Int, String, String> =
            periodRange(Granularity.YEAR, offset).let { (s, e) -> Triple(s.take(4).toInt(), s, e) }

        fun yearLabel(year: Int) = "${year}年"

        fun groupByCategoryTotals(bills: List<LedgerBill>): List<app.data.dao.BillRecord> =
            dailyTotals(bills).map { app.data.dao.BillRecord(it.date, it.income, it.expense) }

        fun totals(bills: List<LedgerBill>): Pair<Double, Double> = Pair(
            round2(bills.filter { it.type == "income" }.sumOf { it.amount }),
            round2(bills.filter { it.type == "expense" }.sumOf { it.amount })
        )

        private fun dailyTotals(bills: List<LedgerBill>): List<DailyTotal> =
            bills.groupBy { it.date }.map { (date, dayBills) ->
                val income = dayBills.filter { it.type == "income" }.sumOf { it.amount }
                val expense = dayBills.filter { it.type == "expense" }.sumOf { it.amount }
                DailyTotal(date, income, expense)
            }

        /**
         * Always relative to the current clock, so the same offset can give a different range on
         * another day.
         */
        fun periodRange(granularity: Granularity, offset: Int): Pair<String, String> {
            val cal = Calendar.getInstance()
            return when (granularity) {
                // Weeks start on Monday: the calendar moves by offset weeks, snaps to that week's
                // Monday and ends six days later.
                Granularity.WEEK -> {
                    cal.firstDayOfWeek = Calendar.MONDAY
                    cal.add(Calendar.WEEK_OF_YEAR, offset)
                    cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)
                    val start = dateFormat.format(cal.time)
                    cal.add(Calendar.DAY_OF_YEAR, 6)
                    val end = dateFormat.format(cal.time)
                    Pair(start, end)
                }
                Granularity.QUARTER -> {
                    cal.add(Calendar.MONTH, offset * 3)
                    // Example: month index 4 with offset -1 becomes 1, and 1 / 3 * 3 = 0, so the
                    // quarter runs from day 1 of month 0 to the last day of month 2.
                    val quarterStart = cal.get(Calendar.MONTH) / 3 * 3
                    cal.set(Calendar.MONTH, quarterStart)
                    cal.set(Calendar.DAY_OF_MONTH, 1)
                    val start = dateFormat.format(cal.time)
                    cal.set(Calendar.MONTH, quarterStart + 2)
                    // Day 1 is still set when the month moves, so the month cannot overflow before
                    // its last day is read.
                    cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH))
                    val end = dateFormat.format(cal.time)
                    Pair(start, end)
                }
                // Covers the whole calendar year at the offset. December always has 31 days.
                Granularity.YEAR -> {
                    cal.add(Calendar.YEAR, offset)
                    cal.set(Calendar.MONTH, 0)
                    cal.set(Calendar.DAY_OF_MONTH, 1)
                    val start = dateFormat.format(cal.time)
                    cal.set(Calendar.MONTH, 11)
                    cal.set(Calendar.DAY_OF_MONTH, 31)
                    val end = dateFormat.format(cal.time)
                    Pair(start, end)
                }
                else -> {
                    // MONTH and CUSTOM both land here.
                    cal.add(Calendar.MONTH, offset)
                    cal.set(Calendar.DAY_OF_MONTH, 1)
                    val start = dateFormat.format(cal.time)
                    cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH))
                    val end = dateFormat.format(cal.time)
                    Pair(start, end)
                }
            }
        }

        /**
         * Day 1 is set before adding months, so stepping from a long month into a shorter one
         * never rolls over.
         */
        fun buildMonthOption(offset: Int): RecorderRange {
            val now = Calendar.getInstance()
            val cal = now.clone() as Calendar
            cal.set(Calendar.DAY_OF_MONTH, 1)
            cal.add(Calendar.MONTH, offset)
            val year = cal.get(Calendar.YEAR)
            val month = cal.get(Calendar.MONTH) + 1
            val lastDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH)
            // Locale.US keeps the digits ASCII so the strings compare the same way as dateFormat
            // output.
            val start = String.format(Locale.US, "%04d-%02d-01", year, month)
            val end = String.format(Locale.US, "%04d-%02d-%02d", year, month, lastDay)
            val previous = cal.clone() as Calendar
            previous.add(Calendar.MONTH, -1)
            val prevYear = previous.get(Calendar.YEAR)
            val prevMonth = previous.get(Calendar.MONTH) + 1
            val prevLastDay = previous.getActualMaximum(Calendar.DAY_OF_MONTH)
            // For the current month compare with the same days of the previous month
            val prevEndDay = if (offset == 0) minOf(now.get(Calendar.DAY_OF_MONTH), prevLastDay) else prevLastDay
            val prevStart = String.format(Locale.US, "%04d-%02d-01", prevYear, prevMonth)
            val prevEnd = String.format(Locale.US, "%04d-%02d-%02d", prevYear, prevMonth, prevEndDay)
            // The final text tells whether the comparison covers the same days of the previous
            // month (offset 0) or the whole previous month.
            return RecorderRange(
                offset, start, end, prevStart, prevEnd, "${year}年${month}月",
                if (offset == 0) "较上月同期" else "较上月"
            )
        }
    }
}
