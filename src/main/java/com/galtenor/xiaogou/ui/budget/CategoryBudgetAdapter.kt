/*
 * Binds CategoryBudget rows into cards, each with an icon, name, status badge, spent-versus-budget
 * text, progress bar and a right-hand remaining or overspent figure. The row binding built
 * from the inflated layout is wrapped in BudgetRowViewHolder. The badge, bar tint and right-hand color are all
 * chosen from hasBudget and level together. Each bind attaches a new CategoryClickListener to the
 * row root, so a click reports the item currently shown.
 */
package com.galtenor.xiaogou.ui.budget

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.google.android.gms.internal.mlkit_vision_common.e4
import com.galtenor.xiaogou.R
import com.galtenor.xiaogou.data.collab.CollabUtil
import com.galtenor.xiaogou.ui.add.ItemDiffCallback
import com.galtenor.xiaogou.util.AppUtils
import com.galtenor.xiaogou.databinding.ItemCategoryBudgetBinding
import java.text.DecimalFormat
import java.text.NumberFormat

/**
 * 分类预算卡片列表适配器。
 * 行：分类图标 + 分类名 + 状态标签 + 花费/预算 + 进度条 + 剩余/超支。
 */
class CategoryBudgetAdapter(
    val onItemClick: (CategoryBudget) -> Unit
) : ListAdapter<Any, RecyclerView.ViewHolder>(DIFF_CALLBACK as DiffUtil.ItemCallback<Any>) {

    private val amountFmt = DecimalFormat("#,##0.00")

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_category_budget, parent, false)
        // 逐个查找子视图，缺失时报出缺失视图的资源名
        var missingId = 2131296757
        // missingId follows the lookup in progress, so a null result throws with that view's
        // resource name.
        val icon = e4.a(v, 2131296757) as ImageView?
        if (icon != null) {
            missingId = 2131297004
            val bar = e4.a(v, 2131297004) as ProgressBar?
            if (bar != null) {
                missingId = 2131297379
                val amount = e4.a(v, 2131297379) as TextView?
                if (amount != null) {
                    missingId = 2131297388
                    val badge = e4.a(v, 2131297388) as TextView?
                    if (badge != null) {
                        missingId = 2131297486
                        val name = e4.a(v, 2131297486) as TextView?
                        if (name != null) {
                            missingId = 2131297543
                            val remain = e4.a(v, 2131297543) as TextView?
                            if (remain != null) {
                                val layout = v as LinearLayout
                                return BudgetRowViewHolder(ItemCategoryBudgetBinding(layout, icon, amount, bar, badge, name, remain))
                            }
                        }
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + v.resources.getResourceName(missingId))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position) as CategoryBudget
        val b = (holder as BudgetRowViewHolder).binding
        val ctx = b.rootView.context
        // Four colors are resolved on every bind: danger, warning and ok, plus a muted track color
        // used only for the prompt shown when no budget is set.
        val danger = AppUtils.getColor(ctx, 2131099809)
        val warn = AppUtils.getColor(ctx, 2131099706)
        val ok = AppUtils.getColor(ctx, 2131099825)
        val track = AppUtils.getColor(ctx, 2131100529)

        // 圆形背底分类图标
        val icon = b.ivIcon
        icon.setImageResource(item.iconRes)
        // The existing GradientDrawable background is recolored if present; otherwise a new oval
        // is created.
        val bg = icon.background as? GradientDrawable ?: CollabUtil.createShapeDrawable(GradientDrawable.OVAL)
        bg.setColor(item.color)
        icon.background = bg
        icon.setColorFilter(Color.WHITE)

        b.tvName.text = item.name

        val fmt: NumberFormat = amountFmt
        // With a budget, the text shows spent and budget, so 320 and 1000 appear as 320.00 and
        // 1,000.00 after their prefixes. Without a budget, only the spent amount follows a fixed
        // label.
        val spentY = item.used
        val hasBud = item.hasBudget
        b.tvAmount.text = if (hasBud) {
            "\u00a5" + fmt.format(spentY) + " / \u00a5" + fmt.format(item.budget)
        } else {
            CollabUtil.concat("\u5df2\u82b1 \u00a5", fmt.format(spentY))
        }

        // 进度条
        val progRaw = (item.progress * 100).toInt()
        // The fraction is truncated to a percent, so 0.873 becomes 87, and an overspent 1.4 is
        // clamped to a full bar.
        val progV = progRaw.coerceIn(0, 100)
        val bar = b.pbBar
        bar.progress = progV
        val lev = item.level
        // Level 2 takes the danger color and level 1 the warning color, but only when a budget
        // exists. Any other level, or no budget, falls back to the category color.
        val tint = when {
            hasBud && lev == 2 -> danger
            hasBud && lev == 1 -> warn
            else -> item.color
        }
        bar.progressTintList = ColorStateList.valueOf(tint)

        // 状态标签
        val badge = b.tvBadge
        // The badge follows the same rules as the bar tint and is set to GONE otherwise, so a
        // recycled row never keeps a badge from an earlier item.
        when {
            hasBud && lev == 2 -> { badge.visibility = View.VISIBLE; badge.text = ctx.getString(R.string.budget_over); badge.backgroundTintList = ColorStateList.valueOf(danger) }
            hasBud && lev == 1 -> { badge.visibility = View.VISIBLE; badge.text = ctx.getString(R.string.budget_warn); badge.backgroundTintList = ColorStateList.valueOf(warn) }
            else               -> badge.visibility = View.GONE
        }

        // 右侧剩余 / 设预算
        b.tvRemain.apply {
            // Without a budget, the right column shows a fixed prompt in the muted color instead
            // of an amount.
            if (!hasBud) { text = "\u8bbe\u9884\u7b97"; setTextColor(track) }
            else when {
                // When overspent, remain is negative, so it is negated to print a positive figure:
                // a remain of -150 prints 150.00 under the level-2 label.
                lev == 2 -> { text = "\u8d85\u652f\n\u00a5" + fmt.format(-item.remain); setTextColor(danger) }
                // Level 1 and the default case both print remain unchanged and differ only in text
                // color, warning versus ok.
                lev == 1 -> { text = "\u5269\u4f59\n\u00a5" + fmt.format(item.remain); setTextColor(warn) }
                else     -> { text = "\u5269\u4f59\n\u00a5" + fmt.format(item.remain); setTextColor(ok) }
            }
        }

        // 整行点击
        b.rootView.setOnClickListener(CategoryClickListener(this, item))
    }

    companion object {
        private val DIFF_CALLBACK = ItemDiffCallback(2)
    }
}
