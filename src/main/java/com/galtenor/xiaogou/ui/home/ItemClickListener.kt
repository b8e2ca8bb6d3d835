/*
 * Serves three list click actions with one class, chosen by kind. Kinds 0 and 1 restore a
 * Transaction through the view model of a HomeFragment or a QuickBillsSheet, and any other kind
 * passes the bill inside a BillItemState to the adapter's onItemClick.
 */
package com.galtenor.xiaogou.ui.home

import android.view.View
import com.galtenor.xiaogou.data.model.Transaction

class ItemClickListener(
    private val owner: Any,
    private val kind: Int,
    private val item: Any
) : View.OnClickListener {
    override fun onClick(view: View) {
        // owner and item must match kind, or the casts throw ClassCastException on click.
        when (kind) {
            0 -> {
                val fragment = owner as HomeFragment
                val vm = fragment.viewModel
                vm.restoreBill(item as Transaction)
            }
            1 -> {
                val sheet = owner as QuickBillsSheet
                sheet.viewModel.restoreBill(item as Transaction)
            }
            else -> (owner as HomeBillAdapter).onItemClick.invoke((item as BillItemState).item)
        }
    }
}
