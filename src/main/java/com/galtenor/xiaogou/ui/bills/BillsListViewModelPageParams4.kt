/*
 * Merges a key triple and a query triple into BillsFilters, passing all six values by position in
 * that order.
 */
package com.galtenor.xiaogou.ui.bills

class BillsListViewModelPageParams4 {
    suspend operator fun invoke(
        key: Triple<String, String, List<String>>,
        qry: Triple<String, String, String>
    ): BillsFilters {
        val (g1, g2, g3) = key
        return BillsFilters(g1, g2, g3, qry.component1(), qry.component2(), qry.component3())
    }
}
