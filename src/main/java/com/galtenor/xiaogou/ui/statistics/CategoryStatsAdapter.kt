package com.galtenor.xiaogou.ui.statistics

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import app.databinding.ItemBinding

/**
 * Category ranking rows: name, share and amount; a tap opens the category (listener), a long press
 * shows or hides its sub-categories, whose taps go to onCategoryClick.
 */
class CategoryStatsAdapter : ListAdapter<StatCategoryItem, StatisticsSummaryViewHolder>(Diff) {
    var listener: ((StatCategoryItem) -> Unit)? = null
    var onCategoryClick: ((String) -> Unit)? = null
    var onDetailClick: ((String) -> Unit)? = null
    var onDeleteClick: ((String) -> Unit)? = null
    var openedKey: String? = null
    val expandedKeys = mutableSetOf<String>()
    val swipeableHolders = mutableSetOf<StatisticsSummaryViewHolder>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StatisticsSummaryViewHolder {
        val binding = ItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        binding.root.addView(TextView(parent.context).apply { setPadding(0, 16, 0, 16) }, 0)
        return StatisticsSummaryViewHolder(binding).also { swipeableHolders.add(it) }
    }

    override fun onBindViewHolder(holder: StatisticsSummaryViewHolder, position: Int) {
        val item = getItem(position)
        val header = holder.binding.root.getChildAt(0) as TextView
        header.text = "${item.name}  ${item.percentText ?: "${item.percent}%"}  ¥${item.amountText}  (${item.count} 笔)"
        header.setOnClickListener(RowClickListener(this, item, holder, 1))
        header.setOnLongClickListener {
            if (!expandedKeys.remove(item.categoryId)) expandedKeys.add(item.categoryId)
            notifyItemChanged(holder.bindingAdapterPosition)
            true
        }
        val sub = holder.binding.subContainer
        sub.removeAllViews()
        item.subCategories.forEach { s ->
            sub.addView(TextView(sub.context).apply {
                text = "    ${s.name}  ${s.percent}%  ¥${s.amountText}"
                setOnClickListener { StatisticsActionLambda(this@CategoryStatsAdapter, 0, s).invoke() }
            })
        }
        sub.visibility = if (item.categoryId in expandedKeys && item.subCategories.isNotEmpty()) View.VISIBLE else View.GONE
    }

    fun resetSwipe(holder: StatisticsSummaryViewHolder) {
        holder.binding.root.animate().translationX(0f).setDuration(180).start()
        openedKey = null
    }

    object Diff : DiffUtil.ItemCallback<StatCategoryItem>() {
        override fun areItemsTheSame(a: StatCategoryItem, b: StatCategoryItem) = a.categoryId == b.categoryId
        override fun areContentsTheSame(a: StatCategoryItem, b: StatCategoryItem) = a == b
    }
}
