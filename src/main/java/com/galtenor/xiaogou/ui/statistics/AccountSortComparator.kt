package com.galtenor.xiaogou.ui.statistics

import app.ledger.model.LedgerBill
import com.galtenor.xiaogou.data.model.Account

/**
 * The statistics screen's sort orders, chosen by tag: 15 accounts by their sort index, 16 account
 * analysis rows and 17 categories within an account by amount (largest first), 18 bills by date
 * and creation time (oldest first).
 */
class AccountSortComparator<T>(private val tag: Int) : Comparator<T> {
    override fun compare(a: T, b: T): Int = when (tag) {
        15 -> (a as Account).sortIndex.compareTo((b as Account).sortIndex)
        16 -> (b as AccountAnalysisItem).totalExpense.compareTo((a as AccountAnalysisItem).totalExpense)
        17 -> (b as CategoryInAccount).amount.compareTo((a as CategoryInAccount).amount)
        else -> compareValuesBy(a as LedgerBill, b as LedgerBill, { it.date }, { it.createdAt })
    }
}
