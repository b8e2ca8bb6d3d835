/*
 * Turns the search text and an optional type filter into a live list of display rows. All
 * transactions, active account names, the query and the type filter are combined, so a change in
 * any one reruns the whole filter, sort and mapping pass. The result reaches the UI as LiveData.
 * Callers write queryFlow and typeFilter directly. amountFormat is shared by matching and display,
 * so both see the same amount text.
 */
package com.galtenor.xiaogou.ui.search

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import com.galtenor.xiaogou.R
import com.galtenor.xiaogou.data.repository.AccountRepository
import com.galtenor.xiaogou.data.repository.TransactionRepository
import com.galtenor.xiaogou.ui.home.BillDisplayItem
import com.galtenor.xiaogou.util.CategoryCatalog
import dagger.hilt.android.lifecycle.HiltViewModel
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map

@HiltViewModel
class SearchViewModel @Inject constructor(
    accountRepository: AccountRepository,
    repository: TransactionRepository
) : ViewModel() {

    val amountFormat = DecimalFormat("#,##0.00")
    val dateFormat = SimpleDateFormat("MM-dd HH:mm", Locale.CHINA)

    val queryFlow: MutableStateFlow<String> = MutableStateFlow("")
    val typeFilter: MutableStateFlow<String?> = MutableStateFlow(null)

    /**
     * Maps account id to name for active accounts only, so a transaction whose account is missing
     * here gets no account match and blank account text.
     */
    private val accountNames: Flow<Map<Long, String>> =
        accountRepository.observeActiveAccounts().map { accounts -> accounts.associate { it.id to it.name } }

    val results: LiveData<List<BillDisplayItem>> =
        combine(
            repository.transactionDao.observeAll(),
            accountNames,
            queryFlow,
            typeFilter
        ) { transactions, accountMap, query, type ->
            val trimmed = query.trim()
            // A blank or whitespace-only query yields an empty list whatever the type filter is,
            // so nothing is listed before the user types.
            if (trimmed.isEmpty()) return@combine emptyList()
            transactions
                .asSequence()
                .filter { type == null || it.type == type }
                .filter { transaction ->
                    val locale = Locale.getDefault()
                    // Text fields are compared case-insensitively in the default locale, while the
                    // amount is compared against the raw trimmed query.
                    val needle = trimmed.lowercase(locale)
                    val noteMatch = transaction.note.lowercase(locale).contains(needle)
                    val categoryMatch =
                        CategoryCatalog.getDisplayName(transaction.category).lowercase(locale).contains(needle)
                    // An account id of 0 counts as no account.
                    val accountName = if (transaction.accountId != 0L) accountMap[transaction.accountId] else null
                    val accountMatch = accountName?.lowercase(locale)?.contains(needle) == true
                    val amountText = amountFormat.format(transaction.amount)
                    // Both the grouped and the comma-stripped form are tried: 1234.5 formats as
                    // 1,234.50, so either 1,234 or 1234 finds it.
                    val amountMatch = amountText.contains(trimmed) || amountText.replace(",", "").contains(trimmed)
                    // A transaction matches if any one field contains the query. Matches are then
                    // sorted oldest first by creation time, with id breaking ties.
                    noteMatch || categoryMatch || accountMatch || amountMatch
                }
                .sortedWith(compareBy({ it.createdAt }, { it.id }))
                .map { transaction ->
                    val isIncome = transaction.type == "income"
                    // Any type other than income gets a minus sign and the expense colour.
                    val amountPrefix = if (isIncome) "+" else "-"
                    BillDisplayItem(
                        id = transaction.id.toString(),
                        categoryIconRes = CategoryCatalog.getIconRes(transaction.category),
                        categoryColor = CategoryCatalog.getColor(transaction.category),
                        categoryName = CategoryCatalog.getDisplayName(transaction.category),
                        displayTime = dateFormat.format(Date(transaction.createdAt)),
                        displayAmount = amountPrefix + amountFormat.format(transaction.amount),
                        amountColor = if (isIncome) R.color.incomeGreen else R.color.expenseRed,
                        accountText = if (transaction.accountId != 0L) {
                            accountMap[transaction.accountId] ?: ""
                        } else {
                            ""
                        },
                        note = transaction.note,
                        hasImage = transaction.imagePath.isNotEmpty()
                    )
                }
                .toList()
        }.asLiveData()
}
