/*
 * Click handler for a StatisticsViewHolder: it sets the adapter's expandedKey to the item's
 * creatorId, or null when clearSelection is true, then redraws the holder's row.
 */
package com.galtenor.xiaogou.ui.statistics

import android.view.View

class HolderClickListener(
    private val adapter: MonthSummaryAdapter,
    private val clearSelection: Boolean,
    private val item: RecorderStat,
    private val holder: StatisticsViewHolder
) : View.OnClickListener {
    override fun onClick(view: View) {
        adapter.expandedKey = if (clearSelection) null else item.creatorId
        adapter.notifyItemChanged(holder.bindingAdapterPosition)
    }
}
