/*
 * Combines the active accounts, the current period's net and six months of transactions into one
 * CapitalUiState, exposed as LiveData. Accounts are split into assets and liabilities, totals are
 * derived from them, and a six-point trend is built from the net of each month. Save, delete and
 * reorder pass account changes to the repository on viewModelScope.
 */
package com.galtenor.xiaogou.ui.capital

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.galtenor.xiaogou.data.model.Account
import com.galtenor.xiaogou.data.model.Transaction
import com.galtenor.xiaogou.data.repository.AccountRepository
import com.galtenor.xiaogou.data.repository.TransactionRepository
import com.galtenor.xiaogou.util.AccountTypes
import com.galtenor.xiaogou.util.BudgetHelper
import dagger.hilt.android.lifecycle.HiltViewModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.LinkedHashMap
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch

@OptIn(ExperimentalCoroutinesApi::class)
@HiltViewModel
class CapitalViewModel @Inject constructor(
    private val repository: AccountRepository,
    private val transactionRepository: TransactionRepository
) : ViewModel() {

    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)

    val uiState: LiveData<CapitalUiState> = run {
        // The window is computed when this flow is collected, not when the ViewModel is built, and
        // the single Unit emission stops it from being recomputed during that collection.
        val transactions = flowOf(Unit).flatMapLatest {
            // Six-month window: first day five months back through the last day of the current month
            val windowStart = Calendar.getInstance().apply { add(Calendar.MONTH, -5); set(Calendar.DAY_OF_MONTH, 1) }
            val windowEnd = Calendar.getInstance().apply { set(Calendar.DAY_OF_MONTH, getActualMaximum(Calendar.DAY_OF_MONTH)) }
            val startStr = dateFormat.format(windowStart.time)
            val endStr = dateFormat.format(windowEnd.time)
            transactionRepository.getTransactionsBetween(startStr, endStr)
        }
        // This range is taken once, when uiState is initialized, and its net goes into the state
        // unchanged.
        val (start, end) = BudgetHelper.getMonthRange()
        combine(
            repository.observeActiveAccounts(),
            transactionRepository.observeNetBetween(start, end),
            transactions
        ) { accounts, net, txns ->
            val asset = accounts.filter { !AccountTypes.isLiabilityType(it.type) }
            val liability = accounts.filter { AccountTypes.isLiabilityType(it.type) }
            val assetTotal = asset.sumOf { it.balance }
            // Liabilities are summed as absolute values, so a balance of -1200 or 1200 adds 1200
            // either way; with 5000 in assets, the total is 3800.
            val liabilityTotal = liability.sumOf { kotlin.math.abs(it.balance) }
            val total = assetTotal - liabilityTotal
            // Current month plus the five before it, oldest first
            val months = (5 downTo 0).map { offset ->
                val cal = Calendar.getInstance().apply { add(Calendar.MONTH, -offset) }
                String.format(Locale.US, "%04d-%02d", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1)
            }
            val byMonth = LinkedHashMap<String, MutableList<Transaction>>()
            // Groups transactions by the first seven characters of their date, which match the
            // year-month keys only for yyyy-MM-dd dates; a month with no transactions gets no
            // entry.
            txns.forEach { byMonth.computeIfAbsent(it.date.substring(0, 7)) { mutableListOf() }.add(it) }
            // Income counts as positive and every other type as negative, so income of 100 and an
            // expense of 30 give a net of 70.
            val nets = byMonth.mapValues { (_, list) -> list.sumOf { if (it.type == "income") it.amount else -it.amount } }
            var running = total
            // Walks back from the current month, so each point is the net worth at that month's end.
            val trend = months.withIndex().reversed().map { (index, month) ->
                val net = nets[month] ?: 0.0
                // Gives the same month as months[index] as a bare number for the label; only the
                // last index, the current month, is flagged.
                val monthNumber = Calendar.getInstance().apply { add(Calendar.MONTH, -(5 - index)) }.get(Calendar.MONTH) + 1
                val result = NetTrendPoint("${monthNumber}月", running, index == 5)
                running -= net
                result
            }.reversed()
            CapitalUiState(ArrayList(asset), ArrayList(liability), assetTotal, liabilityTotal, total, net, ArrayList(trend))
        }
    }.asLiveData()

    /**
     * An id of 0 marks a new account, which is inserted with the next sort index; any other id is
     * updated. onDone runs only after the repository call returns.
     */
    fun save(account: Account, onDone: () -> Unit) {
        viewModelScope.launch {
            if (account.id == 0L) {
                repository.insert(
                    account.copy(
                        sortIndex = repository.nextSortIndex(),
                    )
                )
            } else {
                repository.update(account)
            }
            onDone()
        }
    }

    /** Books the amount to the account (income when positive, expense when negative), so its balance moves by it. */
    fun resetBalance(accountId: Long, amount: Double, note: String) {
        if (amount == 0.0) return
        viewModelScope.launch {
            transactionRepository.addTransaction(
                Transaction(amount = kotlin.math.abs(amount), type = if (amount > 0) "income" else "expense",
                    category = "other", note = note, date = dateFormat.format(java.util.Date()), accountId = accountId)
            )
        }
    }

    suspend fun accountCount(): Int = repository.observeActiveAccounts().first().size

    fun delete(account: Account, onDone: () -> Unit) {
        viewModelScope.launch {
            repository.delete(account)
            onDone()
        }
    }

    /**
     * No callback is taken, so callers are not told when the order is saved.
     */
    fun saveOrder(orderedIds: List<Long>) {
        viewModelScope.launch {
            repository.saveOrder(orderedIds)
        }
    }
}
