/*
 * Routes item taps from three lists by actionId: a catalog item opens the pay dialog for its plan,
 * an order goes to the order adapter's extra, a ThemeOrderCallback, and a theme passes its key
 * to onSelect.
 */
package com.galtenor.xiaogou.ui.member

import android.view.View
import com.galtenor.xiaogou.data.cloud.OrderItemData
import com.galtenor.xiaogou.data.cloud.PayCatalogItem
import com.galtenor.xiaogou.ui.collab.SettlementAdapter
import com.galtenor.xiaogou.util.ThemeSpec

class MemberItemActionListener(
    private val holder: Any,
    private val actionId: Int,
    private val payload: Any,
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (actionId) {
            0 -> {
                val activity = holder as MemberCenterActivity

                val item = payload as PayCatalogItem
                activity.showPayDialog(item.plan)
            }
            1 -> {
                val adapter = holder as SettlementAdapter

                val order = payload as OrderItemData
                (adapter.extra as ThemeOrderCallback).invoke(order)
            }
            else -> {
                val adapter = holder as ThemeListAdapter

                val theme = payload as ThemeSpec
                adapter.onSelect?.invoke(theme.key)
            }
        }
    }
}
