/*
 * Drives the home screen: the month offset, the ledger mode and the current ledger id pick one
 * month of entries, either from the local transaction repository or from the collaborative
 * repository. That single month flow feeds the income, expense and balance totals, the budget bar
 * and the grouped bill rows; the rows can also be filtered by date and by creator. The personal
 * budget is read from SharedPreferences and kept current by a change listener. The collaborative
 * budget is observed from the repository and refreshed whenever the ledger id changes. Deleting a
 * local transaction hands the removed row back so the caller can restore it.
 */
package com.galtenor.xiaogou.ui.home

import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.galtenor.xiaogou.R
import com.galtenor.xiaogou.data.collab.CollabRepository
import com.galtenor.xiaogou.data.collab.LedgerModeManager
import com.galtenor.xiaogou.data.collab.LedgerModeStore
import com.galtenor.xiaogou.data.model.Transaction
import com.galtenor.xiaogou.data.repository.AccountRepository
import com.galtenor.xiaogou.data.repository.TransactionRepository
import com.galtenor.xiaogou.util.BudgetHelper
import com.google.android.gms.internal.mlkit_vision_common.f3
import com.google.android.gms.internal.mlkit_vision_common.o4
import com.galtenor.xiaogou.util.CategoryCatalog
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import javax.inject.Inject
import app.ledger.model.LedgerBill
import androidx.lifecycle.MutableLiveData
import com.galtenor.xiaogou.data.auth.AuthExpiredException

@OptIn(ExperimentalCoroutinesApi::class)
@HiltViewModel
class HomeViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val collabRepository: CollabRepository,
    accountRepository: AccountRepository,
    private val repository: TransactionRepository
) : ViewModel() {

    /**
     * Zero is the current month and negative values are past months; nextMonth stops at zero, so
     * these methods never make it positive.
     */
    val monthOffset = MutableStateFlow(0)

    /**
     * Null means no date filter; otherwise only entries whose date string equals this value are
     * listed in bills.
     */
    val selectedDate: MutableStateFlow<String?> = MutableStateFlow(null)

    /**
     * Null shows every creator; otherwise bills keeps only entries whose creatorId equals this
     * value.
     */
    val selectedUserId = MutableStateFlow<String?>(null)

    /**
     * Its value is never read: setting a different number re-emits the current month list into
     * bills and quickBills. Setting the same value again does nothing, because StateFlow ignores
     * equal values.
     */
    val displayMonth = MutableStateFlow(0)

    val userFilter = selectedUserId

    val monthOffsetLive: LiveData<Int> = monthOffset.asLiveData()

    // Bills of the selected month, from the personal or the collaborative ledger depending on the mode
    private val monthFlow: Flow<List<LedgerBill>> =
        combine(monthOffset, LedgerModeStore.modeFlow, LedgerModeStore.ledgerIdFlow) { offset, mode, ledgerId ->
            Triple(offset, mode, ledgerId)
        }.flatMapLatest { (offset, mode, ledgerId) ->
            val (start, end) = monthRange(offset)
            // flatMapLatest cancels the previous month's subscription whenever the offset, the
            // mode or the ledger id changes, so only the latest range is observed.
            when (mode) {
                LedgerModeManager.Mode.PERSONAL -> repository.getTransactionsBetween(start, end)
                    .map { transactions -> transactions.map { o4.a(it) } }
                LedgerModeManager.Mode.COLLABORATIVE -> collabRepository.observeBillsInRange(ledgerId, start, end).map { bills -> bills.map { f3.a(it) } }
            }
        }

    /**
     * monthFlow is cold, so each LiveData built on it starts its own upstream subscription to the
     * repository.
     */
    val isMonthEmpty: LiveData<Boolean> = monthFlow.map { it.isEmpty() }.asLiveData()

    val prefs: SharedPreferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE)

    /**
     * Defaults to 2000 when nothing is stored; the preference is a Float, widened to Double here.
     */
    val monthlyBudget = MutableStateFlow(prefs.getFloat("monthly_budget", 2000f).toDouble())

    /**
     * Yields 0.0 when no ledger is selected or the repository has no budget; budgetBar treats zero
     * as "no collaborative budget".
     */
    private val collabBudgetFlow: Flow<Double> = LedgerModeStore.ledgerIdFlow.flatMapLatest { ledgerId ->
        if (ledgerId == null) {
            flowOf(0.0)
        } else {
            collabRepository.observeLedger(ledgerId).map { it?.monthlyBudget ?: 0.0 }
        }
    }

    /**
     * Kept in a field because SharedPreferences holds its listeners only weakly; a lambda passed
     * directly could be collected and stop firing.
     */
    private val prefsListener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
        if (key == "monthly_budget") {
            monthlyBudget.value = prefs.getFloat("monthly_budget", 2000f).toDouble()
        }
    }

    /**
     * Runs after the properties declared above it, so prefs and prefsListener already exist; it
     * uses none of the flows declared below.
     */
    init {
        prefs.registerOnSharedPreferenceChangeListener(prefsListener)

        // Refresh the collaborative ledger's budget
        refreshCollabBudget()

        // Collecting a StateFlow delivers its current ledger id first and then each new one, so
        // the budget detail is refreshed on every ledger switch.
        viewModelScope.launch {
            LedgerModeStore.ledgerIdFlow.collect {
                refreshCollabBudget()
            }
        }
    }

    /**
     * Only entries whose type is exactly "income" or "expense" count in these totals; any other
     * type is left out of both.
     */
    private val incomeFlow: Flow<Double> = monthFlow.map { list ->
        list.filter { bill -> bill.type == "income" }.sumOf { bill -> bill.amount }
    }

    private val expenseFlow: Flow<Double> = monthFlow.map { list ->
        list.filter { bill -> bill.type == "expense" }.sumOf { bill -> bill.amount }
    }

    /**
     * Calendar.add rolls the year over, so an offset of -1 in January gives "12月", and
     * monthSubtitle shows the previous year.
     */
    val monthTitle: LiveData<String> = monthOffset.map { offset ->
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.MONTH, offset)
        "${calendar.get(Calendar.MONTH) + 1}月"
    }.asLiveData()

    val monthSubtitle: LiveData<String> = monthOffset.map { offset ->
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.MONTH, offset)
        "${calendar.get(Calendar.YEAR)}年"
    }.asLiveData()

    val isCollaborative: LiveData<Boolean> =
        LedgerModeStore.modeFlow.map { it == LedgerModeManager.Mode.COLLABORATIVE }.asLiveData()

    /**
     * Mirrors the guard in nextMonth, so the next button is enabled only for past months.
     */
    val canGoNext: LiveData<Boolean> = monthOffset.map { it < 0 }.asLiveData()

    val isCurrentMonth: LiveData<Boolean> = monthOffset.map { it == 0 }.asLiveData()

    /**
     * combine emits only after all four sources have produced a value, and then again on any
     * change. Example: spent 1500 against a budget of 2000 gives 75 percent and "remaining
     * 500.00"; spent 2500 gives 125, clamped to 100, and status 2 selects the overspent text with
     * 500.00.
     */
    val budgetBar: LiveData<BudgetBarUi> =
        combine(expenseFlow, monthlyBudget, collabBudgetFlow, LedgerModeStore.modeFlow) { spent, budget, collabBudget, mode ->
            if (mode == LedgerModeManager.Mode.COLLABORATIVE) {
                // With no positive collaborative budget, the bar only reports the month's
                // spending, with 0 percent and status 0.
                if (collabBudget > 0.0) {
                    val status = BudgetHelper.budgetStatus(spent, collabBudget)
                    val percent = (spent / collabBudget * 100).toInt().coerceIn(0, 100)
                    val text = if (status == 2) {
                        "已超支 ¥" + amountFormat.format(spent - collabBudget)
                    } else {
                        "预算剩余 ¥" + amountFormat.format(collabBudget - spent)
                    }
                    BudgetBarUi(text, percent, status)
                } else {
                    BudgetBarUi("本月协同支出 ¥" + amountFormat.format(spent), 0, 0)
                }
            } else {
                val status = BudgetHelper.budgetStatus(spent, budget)
                // A zero or negative personal budget gives 0 percent instead of dividing by zero.
                val percent = if (budget <= 0.0) 0 else (spent / budget * 100).toInt().coerceIn(0, 100)
                val text = if (status == 2) {
                    context.getString(R.string.budget_over_format, amountFormat.format(spent - budget))
                } else {
                    context.getString(R.string.budget_remaining_format, amountFormat.format(budget - spent))
                }
                BudgetBarUi(text, percent, status)
            }
        }.asLiveData()

    /**
     * Negative when expenses exceed income; DecimalFormat then prints a leading minus sign.
     */
    val monthBalance: LiveData<String> = monthFlow.map { list ->
        val income = list.filter { bill -> bill.type == "income" }.sumOf { bill -> bill.amount }
        val expense = list.filter { bill -> bill.type == "expense" }.sumOf { bill -> bill.amount }
        amountFormat.format(income - expense)
    }.asLiveData()

    /** Category colours of each date's bills, for the calendar's dots. */
    val monthBills: LiveData<Map<String, List<Int>>> =
        monthFlow.map { list -> list.groupBy({ it.date }, { CategoryCatalog.getColor(it.category) }) }.asLiveData()

    /** Set when a collaborative refresh finds the login expired. */
    val authExpired = MutableLiveData<Boolean>()

    suspend fun refreshCollabData() {
        try {
            collabRepository.syncCurrentLedger()
        } catch (e: AuthExpiredException) {
            authExpired.value = true
        }
    }

    val incomeTotal: LiveData<String> = incomeFlow.map { amountFormat.format(it) }.asLiveData()

    val expenseTotal: LiveData<String> = monthFlow.map { list ->
        amountFormat.format(list.filter { bill -> bill.type == "expense" }.sumOf { bill -> bill.amount })
    }.asLiveData()

    /**
     * The empty map emitted on start lets bills and quickBills appear before the accounts load,
     * since combine waits for every source to emit.
     */
    private val accountNamesFlow: Flow<Map<Long, String>> = accountRepository.observeActiveAccounts()
        .map { accounts -> accounts.associate { it.id to it.name } }
        .onStart { emit(emptyMap()) }

    private val monthFlowForDisplay: Flow<List<LedgerBill>> = monthFlow.combine(displayMonth) { list, _ -> list }

    /**
     * The date and user filters run before take(60), so the limit counts matching bills, kept in
     * the order monthFlow delivers them.
     */
    val bills: LiveData<List<HomeRowBase>> =
        combine(monthFlowForDisplay, selectedDate, userFilter, accountNamesFlow) { list, date, userId, accountNames ->
            var filtered = list
            if (date != null) {
                filtered = filtered.filter { it.date == date }
            }
            if (userId != null) {
                filtered = filtered.filter { it.creatorId == userId }
            }
            // The list shows at most 60 bills
            buildGroupedList(filtered.take(60), accountNames)
        }.asLiveData()

    /**
     * Unlike bills, this list has no date or user filter and no 60-bill limit.
     */
    val quickBills: LiveData<List<HomeRowBase>> =
        monthFlowForDisplay.combine(accountNamesFlow) { list, accountNames ->
            buildGroupedList(list, accountNames)
        }.asLiveData()

    /**
     * The day is set to 1 only after moving the month, then to getActualMaximum, so the end date
     * is correct for 28-, 29-, 30- and 31-day months. Both bounds are "yyyy-MM-dd" strings.
     */
    private fun monthRange(offset: Int): Pair<String, String> {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.MONTH, offset)
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        val start = dateFormat.format(calendar.time)
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH))
        val end = dateFormat.format(calendar.time)
        return Pair(start, end)
    }

    /**
     * Builds one header followed by its bill rows for each date. groupBy keeps dates in order of
     * first appearance and keeps bills in input order within a date. The member role is fetched
     * once per call, and only if some entry is collaborative.
     */
    suspend fun buildGroupedList(list: List<LedgerBill>, balanceMap: Map<Long, String>): List<HomeRowBase> {
        if (list.isEmpty()) return emptyList()

        val hasCollab = list.any { it.source == LedgerBill.Source.COLLABORATIVE }
        val myRole = if (hasCollab) collabRepository.getMyRole(LedgerModeStore.ledgerIdFlow.value) else null

        val result = mutableListOf<HomeRowBase>()
        val groupedByDate = list.groupBy { it.date }

        for ((date, billsInDate) in groupedByDate) {
            val incomeSum = billsInDate.filter { bill -> bill.type == "income" }.sumOf { bill -> bill.amount }
            val expenseSum = billsInDate.filter { bill -> bill.type == "expense" }.sumOf { bill -> bill.amount }

            // A date that fails to parse is shown as the raw string; a null parse result falls
            // back to the current date.
            val displayDate = try {
                val parsed = dateFormat.parse(date) ?: Date()
                displayDateFormat.format(parsed)
            } catch (e: Exception) {
                date
            }

            // A day with no income or no expense gets an empty label for that side instead of a
            // zero amount.
            val incomeLabel = if (incomeSum > 0) context.getString(R.string.income_format, amountFormat.format(incomeSum)) else ""
            val expenseLabel = if (expenseSum > 0) context.getString(R.string.expense_format, amountFormat.format(expenseSum)) else ""

            result.add(DateHeaderUi(dateText = displayDate, incomeText = incomeLabel, expenseText = expenseLabel))

            billsInDate.forEach { bill ->
                val isIncome = bill.type == "income"

                // Edit permission: owner/admin can edit all, member can only edit own
                val canEdit = if (bill.source == LedgerBill.Source.COLLABORATIVE) {
                    (bill.creatorId == LedgerModeStore.userId) || myRole == "owner" || myRole == "admin"
                } else true

                val icon = CategoryCatalog.getIconRes(bill.category)
                val color = CategoryCatalog.getColor(bill.category)
                val categoryName = CategoryCatalog.getName(bill.category)

                // Format time as "今天 13:00" or "昨天 13:22"
                val timeStr = timeFormat.format(Date(bill.createdAt))
                // Today and yesterday are formatted the same way as bill.date, so plain string
                // equality picks the "今天" or "昨天" prefix.
                val today = dateFormat.format(Date())
                val yesterdayCal = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -1) }
                val yesterday = dateFormat.format(yesterdayCal.time)

                // The else branch drops the first five characters (the "yyyy-" part) and turns
                // "MM-dd" into "MM月dd日".
                val prefixStr = when (bill.date) {
                    today -> "今天 $timeStr"
                    yesterday -> "昨天 $timeStr"
                    else -> {
                        // Simplify to "05月01日 13:00"
                        "${bill.date.substring(5).replace('-', '月')}日 $timeStr"
                    }
                }

                // Anything that is not "income" gets a minus sign and the expense colour.
                val amount = (if (isIncome) "+" else "-") + amountFormat.format(bill.amount)
                val amountColor = if (isIncome) R.color.income else R.color.expense

                // Avatar text of the bill's creator: "我", the member's remark or account name, first character
                val member = if (bill.creatorId.isNotBlank()) {
                    // A blank ledgerId on the bill falls back to the current ledger, so the remark
                    // key below still names a ledger.
                    val ledgerId = bill.ledgerId.ifBlank { LedgerModeStore.ledgerIdFlow.value }
                    val userId = bill.creatorId
                    // The current user's own bills always show "我", whatever remark is stored.
                    if (userId.isNotBlank() && userId == LedgerModeStore.userId) {
                        "我"
                    } else {
                        // The key has the form "remark_<ledgerId>_<userId>". A blank remark is
                        // ignored and the bill's accountName is used instead.
                        val remark = context.getSharedPreferences("member_remarks", Context.MODE_PRIVATE)
                            .getString("remark_${ledgerId}_$userId", null)
                            ?.takeIf { it.isNotBlank() }
                        val name = (remark ?: bill.accountName).trim()
                        if (name.isEmpty()) {
                            "?"
                        } else {
                            try {
                                // Taking the first code point keeps a character outside the BMP
                                // whole instead of cutting a surrogate pair; take(1) is the
                                // fallback.
                                String(Character.toChars(name.codePointAt(0)))
                            } catch (e: Exception) {
                                name.take(1)
                            }
                        }
                    }
                } else ""

                // Bills without a creatorId get an empty member string, so no avatar text is
                // shown.
                val item = BillDisplayItem(
                    bill.id,
                    icon,
                    color,
                    categoryName,
                    bill.subCategory,
                    prefixStr,
                    amount,
                    amountColor,
                    bill.accountName,
                    bill.note,
                    member,
                    bill.creatorId,
                    bill.hasImage,
                    bill.date,
                    canDelete = canEdit
                )
                result.add(BillItemState(item))
            }
        }
        return result
    }

    /**
     * Numeric ids are local transactions: deleteAndGet returns the removed row so the caller can
     * undo with restoreBill. Any other id is a collaborative bill, deleted only in collaborative
     * mode, and the callback gets null. The callback always runs on the main thread.
     */
    fun deleteBill(id: String, onResult: (Transaction?) -> Any?) {
        viewModelScope.launch {
            val numericId = id.toLongOrNull()
            if (numericId != null) {
                val transaction = repository.deleteAndGet(numericId)
                withContext(Dispatchers.Main) {
                    onResult(transaction)
                }
            } else {
                if (LedgerModeStore.isCollaborative()) {
                    collabRepository.deleteBill(LedgerModeStore.ledgerIdFlow.value, id)
                }
                withContext(Dispatchers.Main) {
                    onResult(null)
                }
            }
        }
    }

    /**
     * Re-inserts the Transaction object that deleteBill handed back.
     */
    fun restoreBill(transaction: Transaction) {
        viewModelScope.launch {
            repository.addTransaction(transaction)
        }
    }

    /**
     * Unregisters the listener registered in init, so preferences no longer reach a cleared view
     * model.
     */
    override fun onCleared() {
        prefs.unregisterOnSharedPreferenceChangeListener(prefsListener)
    }

    fun nextMonth() {
        if (monthOffset.value < 0) {
            monthOffset.value = monthOffset.value + 1
        }
    }

    /**
     * There is no lower bound, so the user can go back any number of months.
     */
    fun previousMonth() {
        monthOffset.value = monthOffset.value - 1
    }

    /**
     * Each call launches its own coroutine, and nothing is fetched while no ledger is selected.
     */
    fun refreshCollabBudget() {
        viewModelScope.launch {
            val ledgerId = LedgerModeStore.ledgerIdFlow.value
            if (ledgerId != null) {
                collabRepository.refreshLedgerDetail(ledgerId)
            }
        }
    }

    /**
     * These formats are shared by every instance; Locale.CHINA makes EEE produce Chinese weekday
     * names.
     */
    companion object {
        val amountFormat = DecimalFormat("#,##0.00")
        private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
        private val displayDateFormat = SimpleDateFormat("MM月dd日 EEE", Locale.CHINA)
        private val timeFormat = SimpleDateFormat("HH:mm", Locale.CHINA)
    }
}
