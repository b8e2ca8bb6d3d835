/*
 * Copies page parameters and replaces only the filters, carrying every other field over unchanged.
 */
package com.galtenor.xiaogou.ui.bills

class BillsListViewModelPageParams5 {
    suspend operator fun invoke(p: BillsPageParams, f: BillsFilters): BillsPageParams {
        return BillsPageParams(p.start, p.end, p.mode, p.ledgerId, f, p.sort)
    }
}
