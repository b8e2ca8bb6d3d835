/*
 * Binds CategoryRank rows into a list: each row gets a circular icon filled with the category
 * color, the name, a percentage, a progress bar and a value column. The countMode flag is fixed at
 * construction and decides for every row whether the value column shows the count or the amount. The
 * row binding built from the inflated layout is wrapped in BudgetItemViewHolder.
 */
package com.galtenor.xiaogou.ui.budget

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.galtenor.xiaogou.databinding.ItemCategoryRankBinding
import com.google.android.gms.internal.mlkit_vision_common.e4
import com.galtenor.xiaogou.R
import com.galtenor.xiaogou.data.collab.CollabUtil
import com.galtenor.xiaogou.ui.add.ItemDiffCallback
import java.text.DecimalFormat

/** 分类排行/分布行适配器（条形进度 + 金额或张数）。 */
class CategoryRankAdapter(private val countMode: Boolean) :
    ListAdapter<Any, RecyclerView.ViewHolder>(DIFF_CALLBACK as DiffUtil.ItemCallback<Any>) {

    /**
     * Groups thousands and always keeps two decimals, so 1234.5 formats as 1,234.50.
     */
    private val amountFmt = DecimalFormat("#,##0.00")

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_category_rank, parent, false)
        // 逐个查找子视图，缺失时报出缺失视图的资源名
        var missingId = 2131296757
        // missingId is set to each ID just before its lookup, so a null result throws with the
        // resource name of the view that failed.
        val icon = e4.a(v, 2131296757) as ImageView?
        if (icon != null) {
            missingId = 2131297004
            val bar = e4.a(v, 2131297004) as ProgressBar?
            if (bar != null) {
                missingId = 2131297486
                val name = e4.a(v, 2131297486) as TextView?
                if (name != null) {
                    missingId = 2131297500
                    val ratio = e4.a(v, 2131297500) as TextView?
                    if (ratio != null) {
                        missingId = 2131297613
                        val value = e4.a(v, 2131297613) as TextView?
                        if (value != null) {
                            return BudgetItemViewHolder(ItemCategoryRankBinding(v as LinearLayout, icon, bar, name, ratio, value))
                        }
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + v.resources.getResourceName(missingId))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position) as CategoryRank
        val b = (holder as BudgetItemViewHolder).binding

        b.ivIcon.setImageResource(item.iconRes)
        val icon = b.ivIcon
        // A recycled row reuses its existing GradientDrawable background, and a new oval is
        // created only when there is none; either way it is refilled with this item's color.
        val bg = icon.background as? GradientDrawable ?: CollabUtil.createShapeDrawable(GradientDrawable.OVAL)
        bg.setColor(item.color)
        icon.background = bg
        icon.setColorFilter(android.graphics.Color.WHITE)
        b.tvName.text = item.name

        // The ratio is truncated, not rounded, so 0.376 becomes 37. The label shows this raw value
        // while the bar clamps it: a ratio of 1.25 shows 125% with a full bar.
        val pct = (item.ratio * 100).toInt()
        b.tvRatio.text = "$pct%"
        val progress = pct.coerceIn(0, 100)
        val bar = b.pbBar
        bar.progress = progress
        // The value column is then set: in count mode it uses a string resource formatted with the
        // count, otherwise a fixed prefix joined to the formatted amount.
        bar.progressTintList = ColorStateList.valueOf(item.color)

        b.tvValue.text = if (countMode) b.rootView.context.getString(R.string.budget_count_format, item.count)
                   else CollabUtil.concat("\u00a5", amountFmt.format(item.amount))
    }

    companion object {
        private val DIFF_CALLBACK = ItemDiffCallback(3)
    }
}
