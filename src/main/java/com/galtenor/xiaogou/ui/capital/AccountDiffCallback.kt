/*
 * DiffUtil callback with two modes: mode 0 compares the adapter's current rows with new rows, and
 * mode 1 compares two plain lists. The constructors store the lists in swapped roles, so target is
 * the new list in mode 0 but the old list in mode 1.
 */
package com.galtenor.xiaogou.ui.capital

import androidx.recyclerview.widget.DiffUtil

internal class AccountDiffCallback private constructor(private val mode: Int, private val target: List<*>, private val source: Any) : DiffUtil.Callback() {

    // 比较适配器当前行与新行
    constructor(adapter: CapitalRowAdapter, newRows: List<*>) : this(0, newRows, adapter)

    // 比较两个普通列表
    constructor(oldItems: List<*>, newItems: List<*>) : this(1, oldItems, newItems)

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean = when (mode) {
        0 -> (source as CapitalRowAdapter).rows[oldItemPosition] == target[newItemPosition]
        else -> target[oldItemPosition] == (source as List<*>)[newItemPosition]
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean = when (mode) {
        // Identity depends on row type: the single overview always matches, sections match by
        // liability flag, and accounts match by id; rows of different types never match. So an
        // account whose ratio changed counts as the same item with different contents, and it is
        // updated in place instead of being removed and reinserted.
        0 -> {
            val old = (source as CapitalRowAdapter).rows[oldItemPosition]
            val new = target[newItemPosition]
            when {
                old is OverviewRow && new is OverviewRow -> true
                old is Section && new is Section -> old.liability == new.liability
                old is AccountRow && new is AccountRow -> old.account.id == new.account.id
                else -> false
            }
        }
        else -> target[oldItemPosition] == (source as List<*>)[newItemPosition]
    }

    override fun getNewListSize(): Int = when (mode) {
        0 -> target.size
        else -> (source as List<*>).size
    }

    override fun getOldListSize(): Int = when (mode) {
        0 -> (source as CapitalRowAdapter).rows.size
        else -> target.size
    }
}
