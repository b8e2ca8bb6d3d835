/*
 * Pairs one bill with the keyword its row should highlight.
 */
package com.galtenor.xiaogou.ui.search

import com.galtenor.xiaogou.ui.home.BillDisplayItem

data class SearchRow(
    val bill: BillDisplayItem,
    val keyword: String
) {
    override fun toString(): String = "Row(bill=$bill, keyword=$keyword)"
}
