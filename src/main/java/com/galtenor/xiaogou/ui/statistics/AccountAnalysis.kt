/*
 * Builds a per-account breakdown of expense bills, with each account's share of the total and each
 * category's share within that account. Bills are filtered, grouped by account id and then by
 * category, with display data taken from the given accounts and CategoryCatalog. Both the category
 * lists and the account list are ordered by AccountSortComparator.
 */
package com.galtenor.xiaogou.ui.statistics

import com.galtenor.xiaogou.R
import com.galtenor.xiaogou.data.model.Account
import com.galtenor.xiaogou.util.AccountTypes
import com.galtenor.xiaogou.util.CategoryCatalog
import app.ledger.model.LedgerBill

fun accountAnalysis(
    bills: List<LedgerBill>,
    accounts: List<Account>,
    type: String,
    selectedCategories: Set<String>
): List<AccountAnalysisItem> {
    val targetType = "expense"
    // Only expense bills are counted, and an empty category selection keeps every category.
    val filtered = bills.filter { it.type == targetType }.let { list ->
        if (selectedCategories.isEmpty()) list else list.filter { it.category in selectedCategories }
    }
    val total = filtered.sumOf { it.amount }
    val accountMap = accounts.associateBy { it.id }

    val grouped = filtered.groupBy { it.accountId }
    return grouped.map { (accId, items) ->
        val acc = accountMap[accId]
        val accTotal = items.sumOf { it.amount }
        // The percentage is truncated rather than rounded, so 30 of 90 gives 33 and shares can sum
        // below 100; a total of zero or less gives 0 instead of dividing.
        val percent = if (total <= 0.0) 0 else ((accTotal / total) * 100).toInt()
        val catGrouped = items.groupBy { it.category }
        val categories = catGrouped.map { (catId, events) ->
            val value = events.sumOf { it.amount }
            CategoryInAccount(
                categoryId = catId,
                categoryName = CategoryCatalog.getDisplayName(catId),
                iconRes = CategoryCatalog.getIconRes(catId),
                amount = value,
                percent = if (accTotal <= 0.0) 0 else ((value / accTotal) * 100).toInt()
            )
        }.sortedWith(AccountSortComparator(17))
        // An account id with no matching account gets a fixed name and the generic icon and
        // background.
        AccountAnalysisItem(
            accountId = accId,
            accountName = acc?.name ?: "未指定账户",
            iconRes = acc?.let { AccountTypes.findType(it.type).iconRes } ?: R.drawable.ic_account_other,
            bgColorRes = acc?.let { AccountTypes.findType(it.type).bgColorRes } ?: R.color.account_other_bg,
            totalExpense = accTotal,
            expensePercent = percent,
            categoryBreakdown = categories
        )
    }.sortedWith(AccountSortComparator(16))
}
