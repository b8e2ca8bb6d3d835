/*
 * A data-class row wrapping one flow, so its equality follows the wrapped flow.
 */
package com.galtenor.xiaogou.ui.capital

/** List row for a single transaction. */
data class BillListItem(val flow: FlowItem) : CapitalBaseItem() {
    override fun toString(): String = "Item(flow=$flow)"
}
