/*
 * Shows capital entries as two row kinds: month headers with a signed net amount, and bill rows
 * with one flow's category icon, name, note and signed amount. c picks the row kind from the
 * item's class. g inflates the matching layout and wraps it in a binding and holder, throwing if a
 * required child view is absent. f fills those views from the item. Both row kinds format through
 * this adapter's one amount formatter, reached via each holder's adapter reference, and tapping a
 * bill row passes its flow to the listener.
 */
package com.galtenor.xiaogou.ui.capital

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.gms.internal.mlkit_vision_common.e4
import com.galtenor.xiaogou.ui.add.ItemDiffCallback
import com.galtenor.xiaogou.databinding.ItemCapitalFlowBinding
import com.galtenor.xiaogou.databinding.ItemCapitalFlowHeaderBinding
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.math.abs

class CapitalFlowAdapter(
    val listener: CapitalDetailBinder
) : ListAdapter<CapitalBaseItem, RecyclerView.ViewHolder>(
    DIFF_CALLBACK as DiffUtil.ItemCallback<CapitalBaseItem>
) {
    /**
     * Grouping separators and exactly two decimals, so 1234.5 becomes 1,234.50; the separator
     * symbols follow the default locale.
     */
    val amountFormat = DecimalFormat("#,##0.00")
    val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
    val weekdayNames = arrayOf("周日", "周一", "周二", "周三", "周四", "周五", "周六")

    companion object {
        val DIFF_CALLBACK = ItemDiffCallback(5)

        private const val TYPE_HEADER = 0
        private const val TYPE_ITEM = 1
    }

    /**
     * The when has no else branch, so it compiles only while these two classes are the only
     * subtypes of the sealed item type; a new subtype needs branches here and in f.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is MonthHeaderItem -> TYPE_HEADER
            else -> TYPE_ITEM
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        if (viewType == TYPE_HEADER) {
            val view = inflater.inflate(2131492972, parent, false)
            // missingId is advanced before each lookup so the exception names the first child view
            // that was not found.
            var missingId = 2131297420
            val amountView = e4.a(view, 2131297420) as TextView?
            if (amountView != null) {
                missingId = 2131297423
                val dateView = e4.a(view, 2131297423) as TextView?
                if (dateView != null) {
                    // The inflated root must be a LinearLayout, or this cast throws.
                    val binding = ItemCapitalFlowHeaderBinding(view as LinearLayout, amountView, dateView)
                    return CapitalAssetViewHolder(this, binding)
                }
            }
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
        }
        // Any view type other than TYPE_HEADER gets the bill-row layout.
        val view = inflater.inflate(2131492971, parent, false)
        var missingId = 2131296757
        val iconView = e4.a(view, 2131296757) as ImageView?
        if (iconView != null) {
            missingId = 2131297379
            val amountView = e4.a(view, 2131297379) as TextView?
            if (amountView != null) {
                missingId = 2131297486
                val nameView = e4.a(view, 2131297486) as TextView?
                if (nameView != null) {
                    missingId = 2131297491
                    val noteView = e4.a(view, 2131297491) as TextView?
                    if (noteView != null) {
                        val binding = ItemCapitalFlowBinding(view as LinearLayout, iconView, amountView, nameView, noteView)
                        return CapitalLiabilityViewHolder(this, binding)
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = getItem(position)) {
            is MonthHeaderItem -> {
                val headerHolder = holder as CapitalAssetViewHolder
                val binding = headerHolder.binding
                binding.dateText.text = item.title
                val amount = item.net
                val adapter = headerHolder.owner
                // Formatting the absolute value keeps the formatter from adding its own minus, so
                // 1234.5 shows +1,234.50, -20 shows -20.00 and exactly 0 shows 0.00 with no sign.
                val amountText = if (amount > 0.0) {
                    "+" + adapter.amountFormat.format(amount)
                } else if (amount < 0.0) {
                    "-" + adapter.amountFormat.format(abs(amount))
                } else {
                    "0.00"
                }
                binding.amountText.text = amountText
                // Only negative totals get the first color; zero and positive share the income
                // color.
                binding.amountText.setTextColor(
                    binding.root.context.getColor(if (amount < 0.0) 2131100529 else 2131099825)
                )
            }
            is BillListItem -> {
                val billHolder = holder as CapitalLiabilityViewHolder
                val flow = item.flow
                val binding = billHolder.binding
                binding.iconView.setImageResource(flow.categoryIcon)
                val icon = binding.iconView
                // An existing GradientDrawable background is recolored, keeping its shape;
                // otherwise a new oval is built and set as the background.
                val drawable = icon.background as? GradientDrawable
                    ?: GradientDrawable().apply { shape = GradientDrawable.OVAL }
                drawable.setColor(flow.categoryColor)
                icon.background = drawable
                icon.setColorFilter(Color.WHITE)
                binding.nameText.text = flow.categoryName
                binding.noteText.text = flow.note
                // Visibility is set both ways so it always matches the current note, and an empty
                // or whitespace-only note collapses the line.
                binding.noteText.visibility = if (flow.note.isBlank()) View.GONE else View.VISIBLE
                val isIncome = flow.isIncome
                val sign = if (isIncome) "+" else "-"
                val adapter = billHolder.owner
                // The sign comes from isIncome, not from the amount, so an expense of 35 shows
                // -35.00.
                binding.amountText.text = sign + adapter.amountFormat.format(flow.amount)
                binding.amountText.setTextColor(
                    binding.root.context.getColor(if (!isIncome) 2131099809 else 2131099825)
                )
                // The click handler captures the flow bound here.
                binding.root.setOnClickListener { adapter.listener.invoke(flow) }
            }
        }
    }
}
