/*
 * Builds a one-month statement for a single account. The selected account id and month offset
 * drive repository flows for the account, its transactions and its transfers, which are merged
 * into a CapitalOverview holding income, expense, net and a date-sorted item list. setAccountId
 * must be called first; until then the id is 0 and every flow yields null or an empty list.
 * shiftMonth moves the window, and through flatMapLatest each change drops the previous repository
 * queries. Results reach the UI only through the LiveData properties.
 */
package com.galtenor.xiaogou.ui.capital

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.galtenor.xiaogou.R
import com.galtenor.xiaogou.data.repository.AccountRepository
import com.galtenor.xiaogou.data.repository.TransactionRepository
import com.galtenor.xiaogou.data.repository.TransferRepository
import com.galtenor.xiaogou.util.CategoryCatalog
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.transform
import kotlinx.coroutines.launch

@HiltViewModel
class CapitalDetailViewModel @Inject constructor(
    private val accountRepository: AccountRepository,
    val transactionRepository: TransactionRepository,
    private val transferRepository: TransferRepository,
    @ApplicationContext context: Context
) : ViewModel() {

    companion object {
        /**
         * Shared by monthRange and formatDisplayDate, so query bounds and parsed dates use one
         * pattern. Zero-padded yyyy-MM-dd strings also sort chronologically when compared as text,
         * which the final sort relies on.
         */
        private val isoDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
        private val monthDayFormat = SimpleDateFormat("MM月dd日", Locale.CHINA)
        private val amountFormat = DecimalFormat("#,##0.00")
    }

    /**
     * 0 means no account is selected, and any value of 0 or below short-circuits to empty results.
     */
    private val accountIdFlow = MutableStateFlow(0L)
    /**
     * Months relative to the current month: 0 is this month and -1 is last month.
     */
    private val monthOffsetFlow = MutableStateFlow(0)

    private val accountFlow = accountIdFlow.flatMapLatest { accountId ->
        if (accountId <= 0L) flowOf(null) else accountRepository.observeById(accountId)
    }

    private val monthFlow = combine(accountIdFlow, monthOffsetFlow) { accountId, monthOffset ->
        accountId to monthOffset
    }

    private val transactionFlow = monthFlow.flatMapLatest { (accountId, monthOffset) ->
        if (accountId <= 0L) {
            flowOf(emptyList())
        } else {
            // Both bounds are inclusive day strings for the whole month, from day 1 to its last
            // day.
            val (startDate, endDate) = monthRange(monthOffset)
            transactionRepository.getTransactionsForAccount(startDate, endDate, accountId)
        }
    }

    // 转账记录按账户 + 月份拉取
    private val transferMonthFlow = combine(accountIdFlow, monthOffsetFlow) { accountId, monthOffset ->
        accountId to monthOffset
    }

    private val transferFlow = transferMonthFlow.flatMapLatest { (accountId, monthOffset) ->
        if (accountId <= 0L) {
            flowOf(emptyList())
        } else {
            val (startDate, endDate) = monthRange(monthOffset)
            transferRepository.getTransfersForAccount(accountId, startDate, endDate)
        }
    }

    /**
     * Recomputed whenever any of the five sources emits, including a rename in the active account
     * list, which changes the transfer notes.
     */
    private val overviewFlow = combine(
        accountFlow,
        transactionFlow,
        transferFlow,
        accountRepository.observeActiveAccounts(),
        monthOffsetFlow
    ) { account, transactions, transfers, accounts, monthOffset ->
        val current = Calendar.getInstance().apply {
            add(Calendar.MONTH, monthOffset)
        }
        val now = Calendar.getInstance()
        // The year is shown only when the window leaves the current year. For example, offset -2
        // in January gives a label with last year and month 11.
        val monthLabel = if (current.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            "${current.get(Calendar.MONTH) + 1}月"
        } else {
            "${current.get(Calendar.YEAR)}年${current.get(Calendar.MONTH) + 1}月"
        }
        // Calendar.MONTH counts from 0, hence the +1.
        val month = current.get(Calendar.MONTH) + 1
        val lastDay = current.getActualMaximum(Calendar.DAY_OF_MONTH)
        // For month 4 with 30 days this yields 04.01-04.30. Locale.US keeps the digits ASCII.
        val dateRange = String.format(Locale.US, "%02d.01-%02d.%02d", month, month, lastDay)

        val accountLookup = accounts.associateBy { it.id }
        // Falls back to 0 while no account is emitted, so every transfer then counts as incoming.
        val targetAccountId = account?.id ?: 0L

        val transactionItems = transactions.map { transaction ->
            FlowItem(
                id = transaction.id,
                rawDate = transaction.date,
                date = formatDisplayDate(transaction.date),
                categoryName = CategoryCatalog.getDisplayName(transaction.category),
                categoryIcon = CategoryCatalog.getIconRes(transaction.category),
                categoryColor = CategoryCatalog.getColor(transaction.category),
                note = transaction.note,
                isIncome = transaction.type == "income",
                amount = transaction.amount,
                sortKey = transaction.createdAt,
                isTransfer = false,
                transferId = 0L
            )
        }

        val transferItems = transfers.map { transfer ->
            val isTransferIn = transfer.fromAccountId != targetAccountId
            // Accounts missing from the active list, for example closed ones, show the generic
            // name.
            val fromName = accountLookup[transfer.fromAccountId]?.name ?: "账户"
            val toName = accountLookup[transfer.toAccountId]?.name ?: "账户"
            // The fee is only shown in the note. The totals below count transfer.amount alone.
            val feeSuffix = if (transfer.fee > 0) "（手续费 ¥${amountFormat.format(transfer.fee)}）" else ""
            val noteSuffix = buildString {
                append("$fromName → $toName")
                if (transfer.note.isNotBlank()) append(" · ${transfer.note}")
                append(feeSuffix)
            }
            // The id is negated so a transfer cannot share an id with a positive transaction id in
            // the merged list, and relatedTransferId keeps the real id for deleteTransfer.
            FlowItem(
                id = -transfer.id,
                rawDate = transfer.date,
                date = formatDisplayDate(transfer.date),
                categoryName = "转账",
                categoryIcon = R.drawable.ic_transfer_log_item,
                categoryColor = CategoryCatalog.getColor("__transfer__"),
                note = noteSuffix,
                isIncome = isTransferIn,
                amount = transfer.amount,
                sortKey = transfer.createdAt,
                isTransfer = true,
                transferId = transfer.id
            )
        }

        // Transfers are counted as income or expense, so a transfer in 100 plus a transaction
        // expense of 30 gives a net of 70.
        val transferIncome = transferItems.filter { it.isIncome }.sumOf { it.amount }
        val transactionIncome = transactionItems.filter { it.isIncome }.sumOf { it.amount }
        val totalIncome = transactionIncome + transferIncome

        val transferExpense = transferItems.filter { !it.isIncome }.sumOf { it.amount }
        val transactionExpense = transactionItems.filter { !it.isIncome }.sumOf { it.amount }
        val totalExpense = transactionExpense + transferExpense

        // 合并：日期降序，同天流水在转账之后（稳定排序：转账在前，普通流水在后）
        val allItems = (transactionItems + transferItems)
            .sortedWith(compareByDescending<FlowItem> { it.rawDate }.thenBy { if (it.isTransfer) 0 else 1 })

        CapitalOverview(
            account = account,
            monthLabel = monthLabel,
            dateRange = dateRange,
            income = totalIncome,
            expense = totalExpense,
            netFlow = totalIncome - totalExpense,
            flowList = allItems
        )
    }

    private val balanceFlow = accountFlow.map { account ->
        account?.balance ?: 0.0
    }

    /**
     * asLiveData collects the flow only while the LiveData has an active observer.
     */
    val overviewLiveData = overviewFlow.asLiveData()
    val accountLiveData = accountFlow.asLiveData()
    val balanceLiveData = balanceFlow.asLiveData()
    val balanceHistoryLiveData = accountFlow.transform { BalanceHistoryCollector(this, this@CapitalDetailViewModel).emit(it) }.asLiveData()
    val monthOffsetLiveData = monthOffsetFlow.asLiveData()

    /**
     * Repeats the label logic in overviewFlow, but it only depends on the offset, so it updates
     * without waiting for repository data.
     */
    private val monthLabelFlow = monthOffsetFlow.map { offset ->
        val current = Calendar.getInstance().apply {
            add(Calendar.MONTH, offset)
        }
        val now = Calendar.getInstance()
        if (current.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            "${current.get(Calendar.MONTH) + 1}月"
        } else {
            "${current.get(Calendar.YEAR)}年${current.get(Calendar.MONTH) + 1}月"
        }
    }

    val monthLabelLiveData = monthLabelFlow.asLiveData()

    /**
     * 删除一条转账记录
     */
    fun deleteTransfer(transferId: Long) {
        // Errors from the repository are caught and dropped, so the UI gets no result. The
        // overview refreshes only if the repository flows emit again.
        viewModelScope.launch {
            runCatching { transferRepository.deleteById(transferId) }
        }
    }

    internal fun setAccountId(accountId: Long) {
        // Re-setting the same id, for example after a configuration change, keeps the month the
        // user had navigated to.
        if (accountIdFlow.value != accountId) {
            accountIdFlow.value = accountId
            // A new account always opens on the current month. The brief pair of new id and old
            // offset is replaced right away by flatMapLatest.
            monthOffsetFlow.value = 0
        }
    }

    /**
     * The value has no bounds. Calendar.add rolls across years, so -13 lands in the same month one
     * year earlier.
     */
    fun shiftMonth(delta: Int) {
        monthOffsetFlow.value = monthOffsetFlow.value + delta
    }

    private fun monthRange(monthOffset: Int): Pair<String, String> {
        val calendar = Calendar.getInstance().apply {
            add(Calendar.MONTH, monthOffset)
            set(Calendar.DAY_OF_MONTH, 1)
        }
        val start = isoDateFormat.format(calendar.time)
        // getActualMaximum accounts for month length and leap years, giving 29 for February in a
        // leap year.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH))
        val end = isoDateFormat.format(calendar.time)
        return start to end
    }

    private fun formatDisplayDate(isoDate: String): String {
        return try {
            // If parse returns null, the current date is shown.
            val date = isoDateFormat.parse(isoDate) ?: Date()
            monthDayFormat.format(date)
        } catch (_: Exception) {
            // A string that is not ISO is shown unchanged instead of failing the whole overview.
            isoDate
        }
    }
}
