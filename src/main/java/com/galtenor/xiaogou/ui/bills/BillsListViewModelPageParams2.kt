/*
 * Bundles two strings and an id list into a Triple, trimming only the first string.
 */
package com.galtenor.xiaogou.ui.bills

class BillsListViewModelPageParams2 {
    suspend operator fun invoke(
        t1: String,
        t2: String,
        ids: List<String>
    ): Triple<String, String, List<String>> {
        return Triple(t1.trim(), t2, ids)
    }
}
