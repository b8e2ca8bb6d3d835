package com.galtenor.xiaogou.ui.statistics

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

/** Category amounts of this period against the previous one, one row per category. */
class StatComparisonAdapter : ListAdapter<StatComparisonAdapter.CompItem, StatComparisonAdapter.Holder>(Diff) {
    data class CompItem(val name: String, val current: Double, val previous: Double, val changeText: String)

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(TextView(parent.context).apply { layoutParams = RecyclerView.LayoutParams(-1, -2); setPadding(0, 8, 0, 8) })

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = getItem(position)
        holder.text.text = "${item.name}  ¥${StatisticsViewModel.amountFormat.format(item.current)}" +
            "  (上期 ¥${StatisticsViewModel.amountFormat.format(item.previous)}  ${item.changeText})"
    }

    object Diff : DiffUtil.ItemCallback<CompItem>() {
        override fun areItemsTheSame(a: CompItem, b: CompItem) = a.name == b.name
        override fun areContentsTheSame(a: CompItem, b: CompItem) = a == b
    }
}
