/*
 * Packs three strings into a Triple unchanged, keeping their argument order.
 */
package com.galtenor.xiaogou.ui.bills

class BillsListViewModelPageParams3 {
    suspend operator fun invoke(
        qq: String,
        qu: String,
        e: String
    ): Triple<String, String, String> {
        return Triple(qq, qu, e)
    }
}
