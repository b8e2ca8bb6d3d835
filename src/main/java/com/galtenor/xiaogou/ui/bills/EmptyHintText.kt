/*
 * Chooses the empty-state message for the bills list from the packed values that the emptyHint
 * helpers build. It returns null whenever items is non-empty. Otherwise the first matching rule
 * picks a string resource through vm.context.
 */
package com.galtenor.xiaogou.ui.bills

import com.galtenor.xiaogou.R
import app.data.dao.BillRecord

suspend fun emptyHintText(
    vm: BillsListViewModel,
    pair: Pair<List<BillRecord>, String>,
    triple: Triple<Boolean, String, Pair<String, String>?>,
    pair2: Pair<String, String>,
) =
    pair.let { (items, category) ->
        triple.let { (hasAny, query, year) ->
            pair2.let { (minAmt, maxAmt) ->
                if (items.isNotEmpty()) {
                    null
                } else {
                    // Order matters: a non-blank category wins over every other filter. Year is
                    // checked only when the flag, query and minAmt are all unset, and maxAmt is
                    // checked after year.
                    when {
                        category.isNotBlank() -> vm.context.getString(R.string.bills_empty_category)
                        hasAny || query.isNotEmpty() || minAmt.isNotEmpty() -> {
                            vm.context.getString(R.string.bills_empty_filtered)
                        }
                        year != null -> vm.context.getString(R.string.bills_empty_year)
                        maxAmt.isNotEmpty() -> vm.context.getString(R.string.bills_empty_amount)
                        else -> vm.context.getString(R.string.bills_empty_month)
                    }
                }
            }
        }
    }
