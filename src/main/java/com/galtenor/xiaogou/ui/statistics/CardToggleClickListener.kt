package com.galtenor.xiaogou.ui.statistics

import android.view.View

/** Opens a member card, or closes it when it was the open one (one card open at a time). */
class CardToggleClickListener(
    private val adapter: MonthSummaryAdapter,
    private val expanded: Boolean,
    private val stat: RecorderStat,
    private val holder: StatisticsViewHolder
) : View.OnClickListener {
    override fun onClick(v: View) {
        adapter.expandedKey = if (expanded) null else stat.creatorId
        adapter.notifyItemChanged(holder.bindingAdapterPosition)
    }
}
