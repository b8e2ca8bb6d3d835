/*
 * Builds export data for the current statistics view in a viewModelScope coroutine and passes it
 * to onReady. It takes one snapshot each of monthBills and of all accounts, and reads type and
 * selectedCategories once. The filtered, sorted bills are paired with an account id-to-name map and
 * the current time range.
 */
package com.galtenor.xiaogou.ui.statistics

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

fun StatisticsViewModel.buildExportData(onReady: (ExportData) -> Any?) {
    viewModelScope.launch {
        val bills = monthBills.first()
        val filterType = typeFlow.value
        val selectedCategories = selectedCategories.value

        // Any type other than "expense" or "income" keeps bills of every type, and an empty
        // selectedCategories keeps every category.
        val filteredBills = bills.filter {
            val typeMatch = when (filterType) {
                "expense" -> it.type == "expense"
                "income" -> it.type == "income"
                else -> true
            }
            val memberMatch = if (selectedCategories.isEmpty()) true else selectedCategories.contains(it.category)
            typeMatch && memberMatch
        }.sortedWith(AccountSortComparator(18))

        val accounts = accountRepository.observeActiveAccounts().first()
        val accountMap = accounts.associateTo(LinkedHashMap()) { it.id to it.name }
        val pair = currentRange

        onReady(
            ExportData(
                transactions = filteredBills,
                accountNames = accountMap,
                start = pair.first,
                end = pair.second
            )
        )
    }
}
