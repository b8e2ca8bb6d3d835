/*
 * Builds the bill list screen's state from separate filter flows: date range, sort, keyword,
 * category, account, type, remark and creator are merged into one ten-element list, pageParams. In
 * local mode that list drives a Paging source from TransactionRepository. In collaborative mode
 * listState fetches the whole ledger through CollabRepository, filters and sorts it in memory, and
 * the result becomes one PagingData page. Totals, the empty-list hint and the calendar's marked
 * days come from the same flows. batchDelete sends each item to the local or collaborative store
 * depending on whether its id parses as a Long.
 */
package com.galtenor.xiaogou.ui.bills

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.map
import com.galtenor.xiaogou.R
import com.galtenor.xiaogou.data.collab.CollabRepository
import com.galtenor.xiaogou.data.collab.LedgerModeManager
import com.galtenor.xiaogou.data.collab.LedgerModeStore
import com.google.android.gms.internal.mlkit_vision_common.f3
import com.google.android.gms.internal.mlkit_vision_common.o4
import kotlinx.coroutines.flow.first
import com.galtenor.xiaogou.data.repository.AccountRepository
import com.galtenor.xiaogou.data.repository.TransactionRepository
import com.galtenor.xiaogou.ui.home.BillDisplayItem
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
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import app.ledger.model.LedgerBill

/**
 * 账单列表 ViewModel。
 *
 * 本地模式走 Repository 分页查询；协作模式一次拉取账本全部账单，在内存中筛选、排序后展示。
 */
@OptIn(ExperimentalCoroutinesApi::class)
@HiltViewModel
class BillsListViewModel @Inject constructor(
    @ApplicationContext val context: Context,
    val collabRepository: CollabRepository,
    accountRepository: AccountRepository,
    val billRepository: TransactionRepository,
) : ViewModel() {

    /**
     * sql is passed as the order argument to repository.search in local mode; collaborative mode
     * switches on the enum itself instead.
     */
    enum class SortMode(val sql: Int) {
        DATE_DESC(0),
        AMOUNT_DESC(1),
        AMOUNT_ASC(2),
    }

    // ── 本地缓存 ────────────────────────────────────────────────
    /** 账户 id → 账户名，先发出空表 */
    private val accountNamesFlow: Flow<Map<Long, String>> = accountRepository.observeActiveAccounts()
        .map { accounts -> accounts.associate { it.id to it.name } }
        .onStart { emit(emptyMap()) }

    /**
     * Latest account-name map, written by the collector started in init.
     */
    var accountNames: Map<Long, String> = emptyMap()
        private set

    /**
     * Collection starts when the ViewModel is created and stops when viewModelScope is cancelled.
     */
    init {
        // 监听账户名变化并更新本地缓存
        accountNamesFlow.onEach { accountNames = it }.launchIn(viewModelScope)
    }

    // ── 筛选/排序/分页状态 ───────────────────────────────────────
    val sortMode = MutableStateFlow(SortMode.AMOUNT_DESC)
    /**
     * Null means no custom range; setCustomRange only stores a pair when both ends are non-empty.
     */
    val customRange = MutableStateFlow<Pair<String, String>?>(null)
    /**
     * Months relative to the current one: 0 is this month, -1 the previous; canGoNext allows
     * moving forward only while it is negative.
     */
    val monthOffset = MutableStateFlow(0)
    val keyword = MutableStateFlow("")
    val categoryFilter = MutableStateFlow("")
    val typeFilter = MutableStateFlow("")
    /**
     * The combines that read it ignore its value, so setting it only re-runs monthTitle, canGoNext
     * and dateRangeFlow.
     */
    private val rangeType = MutableStateFlow(0)
    /**
     * A single day in yyyy-MM-dd form; when set it narrows queries to that one day.
     */
    val selectedDate = MutableStateFlow<String?>(null)
    val remarkFilter = MutableStateFlow("")
    val creatorFilter = MutableStateFlow("")

    /** 当前月标题（滚动月模式: 2026年5月 / 自定义日期范围: 显示范围文本） */
    val monthTitle: LiveData<String> = combine(monthOffset, rangeType, selectedDate, customRange) { offset, _, date, range ->
        when {
            // Here a custom range wins over a selected date, while dateRangeFlow prefers the
            // selected date.
            range != null -> "${range.first} ~ ${range.second}"
            date != null -> date
            else -> {
                // The offset is applied to today, and Calendar.add carries across year boundaries,
                // so offset -1 in January titles December of the previous year.
                val calendar = Calendar.getInstance()
                calendar.add(Calendar.MONTH, offset)
                monthFormat.format(calendar.time)
            }
        }
    }.asLiveData()

    /** 是否可以向后翻月 */
    val canGoNext: LiveData<Boolean> = combine(monthOffset, rangeType, selectedDate, customRange) { offset, _, date, range ->
        range == null && date == null && offset < 0
    }.asLiveData()

    // ── 账户筛选状态 ─────────────────────────────────────────────
    val selectedAccount = MutableStateFlow<String?>(null)

    /** 当前生效的日期区间：选中日 > 自定义范围 > 滚动月 */
    private val dateRangeFlow: Flow<Pair<String, String>> =
        combine(selectedDate, customRange, rangeType, monthOffset) { date, range, _, offset ->
            when {
                // A selected day becomes a range with equal ends; the string comparisons treat
                // both bounds as inclusive.
                date != null -> date to date
                range != null -> range
                else -> monthRange(offset)
            }
        }

    /**
     * 查询参数：日期区间、模式、账本 id、排序、关键字、分类、账户、类型、备注、创建人。
     */
    private val pageParams: Flow<List<Any?>> = combine(
        combine(dateRangeFlow, LedgerModeStore.modeFlow, LedgerModeStore.ledgerIdFlow, sortMode) { range, mode, ledgerId, sort ->
            listOf(range, mode, ledgerId, sort)
        },
        combine(
            combine(keyword, categoryFilter, selectedAccount) { kw, cat, acc -> listOf(kw, cat, acc) },
            combine(typeFilter, remarkFilter, creatorFilter) { type, remark, creator -> listOf(type, remark, creator) },
        ) { filters, extra -> filters + extra },
    ) { base, filters -> base + filters }

    /**
     * 协作模式下拉取并在内存中筛选、排序的账单；本地模式为空列表。
     */
    private val listState: StateFlow<List<LedgerBill>> = pageParams.flatMapLatest { v ->
        @Suppress("UNCHECKED_CAST")
        val dateRange = v[0] as Pair<String, String>
        // The indexes follow the order built in pageParams: 0 range, 1 mode, 2 ledger id, 3 sort,
        // 4 to 6 keyword, category and account, 7 to 9 type, remark and creator; reordering
        // pageParams makes these casts fail at runtime.
        val mode = v[1] as LedgerModeManager.Mode
        val ledgerId = v[2] as String?
        val sort = v[3] as SortMode
        val kw = v[4] as String
        val cat = v[5] as String
        val acc = v[6] as String?
        val type = v[7] as String
        val remark = v[8] as String
        val creator = v[9] as String

        // Without a ledger id there is nothing to fetch, so the list and the totals derived from
        // it stay empty.
        if (mode == LedgerModeManager.Mode.PERSONAL || ledgerId == null) {
            flowOf(emptyList())
        } else {
            // ── 服务器模式：一次拉全量 → 内存 filter + sort
            flow {
                val (from, to) = dateRange
                // The account filter is a newline-separated string with blank lines dropped; null
                // matches every account, but a string of only blank lines yields an empty list
                // that matches none.
                val accounts = acc?.lines()?.filter { it.isNotBlank() }
                // Keyword matching ignores case and checks note and category; the remark check
                // below is case-sensitive and checks only the note.
                val kwL = kw.lowercase(Locale.ROOT)
                // Dates are compared as strings: the first ten characters of a bill date in
                // yyyy-MM-dd form sort the same way as the day, so any time part after the date
                // does not affect the range check.
                var bills = collabRepository.observeBillsInRange(ledgerId, from, to).first().map { f3.a(it) }.filter { bill ->
                    (kw.isEmpty() || kwL in bill.note.lowercase(Locale.ROOT) || kwL in bill.category.lowercase(Locale.ROOT))
                        && (cat.isEmpty() || bill.category == cat)
                        && (accounts == null || bill.accountName in accounts)
                        && (type.isEmpty() || bill.type == type)
                        && (remark.isEmpty() || remark in bill.note)
                        && bill.date.take(10) in from..to
                        && (creator.isEmpty() || bill.creatorId == creator)
                }
                // sortedBy and sortedByDescending are stable, so bills with equal keys keep the
                // order getBills returned.
                bills = when (sort) {
                    SortMode.DATE_DESC -> bills.sortedByDescending { it.date }
                    SortMode.AMOUNT_DESC -> bills.sortedByDescending { it.amount }
                    SortMode.AMOUNT_ASC -> bills.sortedBy { it.amount }
                }
                // Emits once per parameter set; through flatMapLatest, a new filter value cancels
                // a running fetch and downloads the whole ledger again.
                emit(bills)
            }
        }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    // ── 汇总 ─────────────────────────────────────────────────────
    val totalCount: LiveData<Int> = listState.map { it.size }.asLiveData()
    /**
     * Sums over the full filtered list, not only the rows the pager has shown.
     */
    val totalIncome: LiveData<Double> = listState.map { list ->
        list.filter { it.type == "income" }.sumOf { it.amount }
    }.asLiveData()
    /**
     * Every type other than "income" counts as expense.
     */
    val totalExpense: LiveData<Double> = listState.map { list ->
        list.filter { it.type != "income" }.sumOf { it.amount }
    }.asLiveData()

    // ── 账单列表 ─────────────────────────────────────────────────
    val bills: Flow<PagingData<BillDisplayItem>> = combine(pageParams, accountNamesFlow, listState) { params, names, remote ->
        Triple(params, names, remote)
    }.flatMapLatest { (v, names, remote) ->
        val (from, to) = v[0] as Pair<String, String>
        // Same index layout as listState; the ledger id at index 2 is not read because the remote
        // list already depends on it.
        val mode = v[1] as LedgerModeManager.Mode
        val sort = v[3] as SortMode
        val kw = v[4] as String
        val cat = v[5] as String
        val acc = v[6] as String?
        val type = v[7] as String
        val remark = v[8] as String
        val creator = v[9] as String
        // 按金额排序时在副标题里带上日期
        val withDate = sort != SortMode.DATE_DESC

        // Any new account-name map also re-runs this block, so in local mode a renamed account
        // rebuilds the Pager and paging restarts.
        if (mode == LedgerModeManager.Mode.PERSONAL) {
            // ── 本地模式：Repository 分页
            Pager(pagingConfig) {
                // ifEmpty turns empty strings into null so the repository skips that condition; an
                // account filter of only blank lines becomes noneAccountFilter, so it matches
                // nothing instead of everything.
                billRepository.search(
                    keyword = kw.ifEmpty { null },
                    category = cat.ifEmpty { null },
                    type = type.ifEmpty { null },
                    from = from,
                    to = to,
                    accountNames = acc?.lines()?.filter { it.isNotBlank() }?.ifEmpty { noneAccountFilter },
                    remarkContains = remark.ifEmpty { null },
                    creatorId = creator.ifEmpty { null },
                    order = sort.sql,
                )
            }.flow.map { data -> data.map { toDisplayItem(o4.a(it), names, withDate) } }
        } else {
            // ── 服务器模式：内存列表直接转成分页数据
            flowOf(PagingData.from(remote.map { toDisplayItem(it, names, withDate) }))
        }
    }.cachedIn(viewModelScope)

    /** 空列表提示：有任何筛选条件时提示无匹配，否则引导记账 */
    val emptyHint: LiveData<String> = combine(
        combine(listState, keyword) { _, kw -> kw.isNotEmpty() },
        combine(categoryFilter, selectedAccount, typeFilter, customRange) { cat, acc, type, range ->
            cat.isNotEmpty() || acc != null || type.isNotEmpty() || range != null
        },
        combine(remarkFilter, creatorFilter) { remark, creator -> remark.isNotEmpty() || creator.isNotEmpty() },
    ) { hasKeyword, hasFilter, hasExtra ->
        if (hasKeyword || hasFilter || hasExtra) context.getString(R.string.bill_empty_unmatched) else "点击 + 记第一笔账"
    }.asLiveData()

    /** 当前展示月中有账单的日期 */
    private val calendarMonthFlow: Flow<List<String>> =
        combine(monthOffset, LedgerModeStore.modeFlow, LedgerModeStore.ledgerIdFlow) { offset, mode, ledgerId ->
            Triple(offset, mode, ledgerId)
        }.flatMapLatest { (offset, mode, _) ->
            val (from, to) = monthRange(offset)
            // Local mode observes bill dates for the whole month. Collaborative mode reuses
            // listState, which is already narrowed by the active date range and filters, so fewer
            // days may be marked.
            if (mode == LedgerModeManager.Mode.PERSONAL) {
                billRepository.observeBillDates(from, to)
            } else {
                listState.map { list ->
                    list.map { it.date.take(10) }.filter { it in from..to }.distinct().sorted()
                }
            }
        }

    val calendarMonths: LiveData<List<String>> = calendarMonthFlow.asLiveData()

    /** 当前展示月的全部账单（日历热力格与日账单弹窗） */
    val monthBills: StateFlow<List<LedgerBill>> =
        combine(monthOffset, LedgerModeStore.modeFlow, LedgerModeStore.ledgerIdFlow) { offset, mode, ledgerId ->
            Triple(offset, mode, ledgerId)
        }.flatMapLatest { (offset, mode, ledgerId) ->
            val (from, to) = monthRange(offset)
            if (mode == LedgerModeManager.Mode.PERSONAL) {
                billRepository.getTransactionsBetween(from, to).map { list -> list.map { o4.a(it) } }
            } else {
                collabRepository.observeBillsInRange(ledgerId, from, to).map { list -> list.map { f3.a(it) } }
            }
        }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /** 日期 → 当日收入、支出 */
    val calendarDays: LiveData<Map<String, DayData>> = monthBills.map { list ->
        list.groupBy { it.date.take(10) }.mapValues { (_, day) ->
            DayData(day.filter { it.type == "income" }.sumOf { it.amount }, day.filter { it.type != "income" }.sumOf { it.amount })
        }
    }.asLiveData()
    /**
     * Takes the last entry; in collaborative mode the list is sorted ascending, so that is the
     * latest day with bills.
     */
    val calendarSelection: LiveData<String?> = calendarMonthFlow.map { it.lastOrNull() }.asLiveData()

    // MARK: - 筛选器（在 Sheet 里调用）

    fun setCreatorFilter(creatorId: String) {
        // An empty string removes the creator condition in both modes.
        creatorFilter.value = creatorId
    }

    fun setCustomRange(start: String?, end: String?) {
        // If either end is missing the range is cleared, and queries fall back to the selected day
        // or the offset month.
        customRange.value = if (start.isNullOrEmpty() || end.isNullOrEmpty()) null else start to end
    }

    fun setSortMode(mode: SortMode) {
        sortMode.value = mode
    }

    fun delete(id: Long) {
        viewModelScope.launch { deletePersonal(this@BillsListViewModel, id) }
    }

    fun delete(bill: BillDisplayItem) {
        viewModelScope.launch { deleteBill(this@BillsListViewModel, bill) }
    }

    fun batchUpdateCategory(items: List<BillDisplayItem>, categoryId: String, onDone: (Int, Int) -> Unit) {
        viewModelScope.launch { com.galtenor.xiaogou.ui.bills.batchUpdateCategory(this@BillsListViewModel, items, categoryId, onDone) }
    }

    // MARK: - 批量删除

    fun batchDelete(items: List<BillDisplayItem>, onDone: (Int) -> Unit) {
        // Items are deleted one at a time; a failure is counted as not done and the loop goes on
        // with the next item.
        viewModelScope.launch {
            var ok = 0
            for (item in items) {
                val result = runCatching {
                    // Ids that parse as Long are treated as local rows; any other id is treated as
                    // a collaborative bill id.
                    val localId = item.id.toLongOrNull()
                    if (localId != null) {
                        billRepository.deleteTransactionById(localId)
                    } else {
                        if (!LedgerModeStore.isCollaborative()) {
                            // error throws IllegalStateException, which runCatching catches, so a
                            // non-numeric id outside collaborative mode just counts as a failure.
                            error("unsupported")
                        }
                        // The ledger id is read when the delete runs, not when the items were
                        // selected.
                        collabRepository.deleteBill(LedgerModeStore.ledgerIdFlow.value, item.id)
                    }
                    Unit
                }
                if (result.isSuccess) ok++
            }
            // Receives how many deletions succeeded, for example 3 when 2 of 5 failed.
            onDone(ok)
        }
    }

    /** 偏移 offset 个月后该月的首日与末日 */
    fun monthRange(offset: Int): Pair<String, String> {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.MONTH, offset)
        // The day is reset only after the month shift, so getActualMaximum below measures the
        // target month.
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        val start = dateFormat.format(calendar.time)
        // getActualMaximum returns that month's real length, so February gives 28 or 29 and the
        // range ends on its last day.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH))
        val end = dateFormat.format(calendar.time)
        return start to end
    }

    companion object {
        val amountFormat = DecimalFormat("#,##0.00")
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
        val monthFormat = SimpleDateFormat("yyyy年M月", Locale.CHINA)
        private val timeFormat = SimpleDateFormat("HH:mm", Locale.CHINA)

        /** 账户筛选为空时用作查询条件，匹配不到任何账户 */
        private val noneAccountFilter = listOf("__none__")

        /**
         * Pages of 10 are loaded with 60 items prefetched ahead. maxSize Int.MAX_VALUE means
         * loaded pages are never dropped. A jumpThreshold of Int.MIN_VALUE turns jump handling
         * off.
         */
        val pagingConfig = PagingConfig(
            pageSize = 10,
            enablePlaceholders = false,
            prefetchDistance = 60,
            maxSize = Int.MAX_VALUE,
            jumpThreshold = Int.MIN_VALUE,
        )

        /**
         * 账单转列表项；有 accountId 时账户名取 accountNames，withDate 时副标题前加「MM/dd」。
         */
        fun toDisplayItem(bill: LedgerBill, accountNames: Map<Long, String>, withDate: Boolean): BillDisplayItem {
            val isIncome = bill.type == "income"
            // An accountId of 0 means the bill carries its own accountName; an id missing from the
            // map shows an empty name.
            val accountName = if (bill.accountId != 0L) {
                accountNames[bill.accountId] ?: ""
            } else {
                bill.accountName
            }
            val subtitle = if (withDate) {
                // take(10) keeps the yyyy-MM-dd part and substring(5) drops the leading yyyy-, so
                // the date becomes MM/dd.
                val monthDay = bill.date.take(10).substring(5).replace("-", "/")
                if (bill.note.isNotBlank()) "$monthDay · ${bill.note}" else monthDay
            } else {
                bill.note
            }
            // Income gets "+" and everything else "-"; amountFormat adds thousands separators and
            // two decimals, so 1234.5 as an expense shows as -1,234.50.
            val sign = if (isIncome) "+" else "-"
            return BillDisplayItem(
                id = bill.id,
                categoryIconRes = CategoryCatalog.getIconRes(bill.category),
                categoryColor = CategoryCatalog.getColor(bill.category),
                categoryName = CategoryCatalog.getDisplayName(bill.category),
                displayTime = timeFormat.format(Date(bill.createdAt)),
                displayAmount = sign + amountFormat.format(bill.amount),
                amountColor = if (isIncome) 2131099825 else 2131099809,
                accountText = accountName,
                note = subtitle,
                creatorId = bill.creatorId,
                creatorName = bill.creatorName,
                hasImage = bill.hasImage,
                date = bill.date,
            )
        }
    }
}
