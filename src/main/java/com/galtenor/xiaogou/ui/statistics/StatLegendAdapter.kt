package com.galtenor.xiaogou.ui.statistics

import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

/** The pie legend: a colour dot, the category name, its share and its amount per row; a tap selects the slice. */
class StatLegendAdapter(private val onClick: (Int) -> Unit) : ListAdapter<StatLegendAdapter.ColItem, StatLegendAdapter.Holder>(Diff) {
    data class ColItem(val name: String, val percentText: String, val amountText: String, val color: Int)

    class Holder(val row: LinearLayout, val dot: TextView, val name: TextView, val amount: TextView) : RecyclerView.ViewHolder(row)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val ctx = parent.context
        val row = LinearLayout(ctx).apply {
            gravity = Gravity.CENTER_VERTICAL
            layoutParams = RecyclerView.LayoutParams(-1, -2)
            setPadding(0, 8, 0, 8)
        }
        val dot = TextView(ctx).apply { text = "●"; setPadding(0, 0, 12, 0) }
        val name = TextView(ctx)
        val amount = TextView(ctx).apply { gravity = Gravity.END }
        row.addView(dot)
        row.addView(name, LinearLayout.LayoutParams(0, -2, 1f))
        row.addView(amount)
        return Holder(row, dot, name, amount)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = getItem(position)
        holder.dot.setTextColor(item.color)
        holder.name.text = item.name + "  " + item.percentText
        holder.amount.text = item.amountText
        holder.row.setOnClickListener { onClick(holder.bindingAdapterPosition) }
    }

    object Diff : DiffUtil.ItemCallback<ColItem>() {
        override fun areItemsTheSame(a: ColItem, b: ColItem) = a.name == b.name
        override fun areContentsTheSame(a: ColItem, b: ColItem) = a == b
    }
}
