/*
 * Routes a row click from one of two list adapters by kind. Kind 0 updates the currency adapter's
 * single selection; any other kind hands the FlowItem to the flow adapter's listener.
 */
package com.galtenor.xiaogou.ui.capital

import android.view.View
import androidx.recyclerview.widget.ListAdapter
import com.galtenor.xiaogou.util.CategoryDef

class CurrencyClickListener(
    val owner: ListAdapter<*, *>,
    val item: Any,
    val kind: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                // CurrencyAdapter 内
                val adapter = owner as CurrencyAdapter
                // Clicking the currency that is already selected does nothing, so onSelect fires
                // only when the selection changes. notifyDataSetChanged rebinds every row so the
                // old and new rows both restyle.
                if (adapter.selectedCurrency != (item as CategoryDef).type) {
                    adapter.selectedCurrency = item.type
                    adapter.notifyDataSetChanged()
                    adapter.onSelect(item)
                }
            }
            else -> {
                // CapitalFlowAdapter 内：item 被 lambda 捕获
                val adapter = owner as CapitalFlowAdapter
                adapter.listener(item as FlowItem)
            }
        }
    }
}
