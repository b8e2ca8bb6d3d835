/*
 * Tells DiffUtil which rows in a RecyclerView list are the same entry and whether their shown data
 * changed, with one callback serving many list screens. The viewType passed in picks one branch in
 * both methods, and each branch casts both items to that screen's row type, so a list must hold
 * only items of the type its viewType expects or the cast throws ClassCastException.
 * areItemsTheSame matches rows by a stable key, and DiffUtil calls areContentsTheSame only for
 * pairs that passed it. Any viewType outside 0 to 15 falls through to SavingGoal.
 */
package com.galtenor.xiaogou.ui.add

import androidx.recyclerview.widget.DiffUtil
import com.galtenor.xiaogou.data.collab.CollabMember
import com.galtenor.xiaogou.data.collab.CollabOperationLog
import com.galtenor.xiaogou.data.model.SavingGoal
import com.galtenor.xiaogou.ui.bills.BillRow
import com.galtenor.xiaogou.ui.bills.BillsBase
import com.galtenor.xiaogou.ui.bills.HeaderRow
import com.galtenor.xiaogou.ui.budget.CategoryBudget
import com.galtenor.xiaogou.ui.budget.CategoryRank
import com.galtenor.xiaogou.ui.capital.BillListItem
import com.galtenor.xiaogou.ui.capital.CapitalBaseItem
import com.galtenor.xiaogou.ui.capital.MonthHeaderItem
import com.galtenor.xiaogou.ui.collab.CollabItem
import com.galtenor.xiaogou.ui.collab.EmptyRow
import com.galtenor.xiaogou.ui.collab.RowBase
import com.galtenor.xiaogou.ui.collab.SectionItem
import com.galtenor.xiaogou.ui.home.BillItemState
import com.galtenor.xiaogou.ui.home.DateHeaderUi
import com.galtenor.xiaogou.ui.home.HomeRowBase
import com.galtenor.xiaogou.ui.search.SearchRow
import com.galtenor.xiaogou.ui.statistics.AccountAnalysisItem
import com.galtenor.xiaogou.ui.statistics.RecorderStat
import com.galtenor.xiaogou.ui.statistics.StatCategoryItem
import com.galtenor.xiaogou.ui.statistics.SurplusItem
import com.galtenor.xiaogou.util.CategoryDef
import com.galtenor.xiaogou.util.CategoryDef2
import app.ledger.model.RecurringRule

// Shared diff callback; viewType selects which item type is being compared.
class ItemDiffCallback(val viewType: Int) : DiffUtil.ItemCallback<Any>() {

    /**
     * Returning true keeps the row's position and view holder, so each key here must stay fixed
     * for the life of one entry; a key that changes turns an edit into a remove plus an insert.
     */
    override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
        return when (viewType) {
            0 -> (oldItem as CategoryDef2).id == (newItem as CategoryDef2).id

            1 -> {
                val old = oldItem as BillsBase
                val new = newItem as BillsBase
                // A header never matches a bill row; headers match on dateKey and bills on the
                // bill id, so two headers for the same day count as one row.
                if (old is HeaderRow && new is HeaderRow) old.dateKey == new.dateKey
                else if (old is BillRow && new is BillRow) old.bill.id == new.bill.id
                else false
            }

            2 -> (oldItem as CategoryBudget).categoryId == (newItem as CategoryBudget).categoryId

            3 -> (oldItem as CategoryRank).categoryId == (newItem as CategoryRank).categoryId

            // Two CategoryDef items with the same type count as the same row, so one list should
            // carry at most one per type or DiffUtil may pair the wrong entries.
            4 -> (oldItem as CategoryDef).type == (newItem as CategoryDef).type

            5 -> {
                val old = oldItem as CapitalBaseItem
                val new = newItem as CapitalBaseItem
                // Month headers match by rawDate; any other pair matches only when both are bill
                // list items with the same flow id.
                if (old is MonthHeaderItem && new is MonthHeaderItem) old.rawDate == new.rawDate
                else old is BillListItem && new is BillListItem && old.flow.id == new.flow.id
            }

            6 -> {
                val old = oldItem as RowBase
                val new = newItem as RowBase
                // An EmptyRow has no key, so any two of them match; sections match by their title
                // text.
                if (old is SectionItem && new is SectionItem) old.title == new.title
                else if (old is EmptyRow && new is EmptyRow) true
                else if (old is CollabItem && new is CollabItem) old.ledger.id == new.ledger.id
                else false
            }

            // Members are keyed by the ledger and user pair, so the same user in two ledgers gives
            // two distinct rows.
            7 -> (oldItem as CollabMember).ledgerId == (newItem as CollabMember).ledgerId && (oldItem as CollabMember).userId == (newItem as CollabMember).userId

            8 -> (oldItem as CollabOperationLog).id == (newItem as CollabOperationLog).id

            9 -> {
                val old = oldItem as HomeRowBase
                val new = newItem as HomeRowBase
                // Headers are keyed by their displayed dateText, so a change in how that text is
                // formatted shows as a header replaced rather than kept.
                if (old is DateHeaderUi && new is DateHeaderUi) old.dateText == new.dateText
                else if (old is BillItemState && new is BillItemState) old.item.id == new.item.id
                else false
            }

            10 -> (oldItem as RecurringRule).id == (newItem as RecurringRule).id

            11 -> (oldItem as SearchRow).bill.id == (newItem as SearchRow).bill.id

            12 -> (oldItem as AccountAnalysisItem).accountId == (newItem as AccountAnalysisItem).accountId

            13 -> (oldItem as RecorderStat).creatorId == (newItem as RecorderStat).creatorId

            14 -> (oldItem as StatCategoryItem).categoryId == (newItem as StatCategoryItem).categoryId

            15 -> (oldItem as SurplusItem).dateText == (newItem as SurplusItem).dateText

            else -> (oldItem as SavingGoal).id == (newItem as SavingGoal).id
        }
    }

    /**
     * False here makes the adapter rebind that row in place rather than move or replace it.
     */
    override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
        return when (viewType) {
            0 -> (oldItem as CategoryDef2) == (newItem as CategoryDef2)

            // The cast to the base type only checks the type; == still calls the equals of each
            // item's actual class.
            1 -> (oldItem as BillsBase) == (newItem as BillsBase)

            2 -> (oldItem as CategoryBudget) == (newItem as CategoryBudget)

            3 -> (oldItem as CategoryRank) == (newItem as CategoryRank)

            4 -> (oldItem as CategoryDef) == (newItem as CategoryDef)

            5 -> (oldItem as CapitalBaseItem) == (newItem as CapitalBaseItem)

            6 -> (oldItem as RowBase) == (newItem as RowBase)

            7 -> (oldItem as CollabMember) == (newItem as CollabMember)

            8 -> (oldItem as CollabOperationLog) == (newItem as CollabOperationLog)

            9 -> (oldItem as HomeRowBase) == (newItem as HomeRowBase)

            10 -> (oldItem as RecurringRule) == (newItem as RecurringRule)

            11 -> (oldItem as SearchRow) == (newItem as SearchRow)

            12 -> (oldItem as AccountAnalysisItem) == (newItem as AccountAnalysisItem)

            13 -> (oldItem as RecorderStat) == (newItem as RecorderStat)

            14 -> (oldItem as StatCategoryItem) == (newItem as StatCategoryItem)

            15 -> (oldItem as SurplusItem) == (newItem as SurplusItem)

            else -> (oldItem as SavingGoal) == (newItem as SavingGoal)
        }
    }
}
