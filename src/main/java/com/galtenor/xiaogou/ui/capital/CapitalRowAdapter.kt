/*
 * Renders a mixed list of capital rows: a monthly overview card, section headers, and account
 * rows. The overview card shows net worth, totals, the month change and a trend bar chart. Section
 * headers cover assets or liabilities, and account rows show the balance, a share bar and click
 * and touch listeners. c maps each entry of rows to a code 0, 1 or 2, and g branches on the same
 * codes to inflate a layout and build the matching holder. f then casts the holder by the row's
 * class and fills it. Holders reach the one shared amountFormat through their adapter reference.
 * a, c and f all read rows, so they must see the same list.
 */
package com.galtenor.xiaogou.ui.capital

import androidx.recyclerview.widget.RecyclerView
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.google.android.gms.internal.mlkit_vision_common.e4
import app.databinding.SummaryItemBinding
import com.galtenor.xiaogou.data.collab.CollabUtil
import com.galtenor.xiaogou.databinding.ItemCapitalAccountBinding
import com.galtenor.xiaogou.databinding.ItemCapitalTrendBinding
import com.galtenor.xiaogou.util.AccountTypes
import com.galtenor.xiaogou.util.AppUtils
import com.galtenor.xiaogou.util.ThemeManager
import java.text.DecimalFormat
import kotlin.math.abs

class CapitalRowAdapter(
    val callback: CapitalActionHandler,
    val rowHandler: AccountAnchorHandler,
    val listener: CapitalActionHandler
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var dragging: Boolean = false
    var activeHandler: CapitalActionHandler? = null

    /**
     * Shared by every holder through its adapter field; the pattern always prints two decimals
     * with grouping, so 1234.5 becomes 1,234.50 in a locale that groups with commas, and currency
     * and minus are added separately as prefixes.
     */
    val amountFormat = DecimalFormat("#,##0.00")
    /**
     * Replaced as a whole list; a reports its size while c and f index it directly, so a position
     * outside the current list throws.
     */
    var rows: List<SectionBase> = emptyList()

    override fun getItemCount(): Int = rows.size

    /**
     * The codes returned here are the i values g branches on: 0 builds the overview holder, 1 the
     * section holder and anything else the account holder. The when has no else, so it compiles
     * only because these three cases cover every SectionBase.
     */
    override fun getItemViewType(position: Int): Int = when (rows[position]) {
        is OverviewRow -> 0
        is Section -> 1
        else -> 2
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val row = rows[position]
        when (row) {
            is OverviewRow -> {
                // The cast relies on g having built a CapitalRowViewHolder for code 0; if c and g
                // ever disagreed on a code, this line would throw ClassCastException.
                val overviewHolder = holder as CapitalRowViewHolder
                val state = row.state
                val binding = overviewHolder.binding
                val context = binding.rootView.context
                val negativeColor = AppUtils.resolveColor(context, 2131099809)
                val primaryColor = AppUtils.resolveColor(context, 2131100531)
                val positiveColor = AppUtils.resolveColor(context, 2131099825)
                val neutralColor = AppUtils.resolveColor(context, 2131100529)
                val net = state.netAssets
                val adapter = overviewHolder.owner
                // The sign goes into the prefix and the magnitude is formatted through abs, so
                // -1234.5 appears as the minus prefix followed by 1,234.50; exactly zero counts as
                // non-negative and uses the primary color.
                val netText = if (net < 0.0) {
                    CollabUtil.concat("-\u00a5", adapter.amountFormat.format(abs(net)))
                } else {
                    CollabUtil.concat("\u00a5", adapter.amountFormat.format(net))
                }
                val netView = binding.tvTrendNet
                netView.text = netText
                netView.setTextColor(if (net < 0.0) negativeColor else primaryColor)
                binding.tvTrendAssets.text = CollabUtil.concat("\u00a5", adapter.amountFormat.format(state.assetSum))
                binding.tvTrendDebts.text = CollabUtil.concat("\u00a5", adapter.amountFormat.format(state.liabilitySum))
                val changeView = binding.tvTrendMonth
                val change = state.monthNet
                // A negative change is formatted by its magnitude. Exactly zero takes the neutral
                // branch, and so does NaN because both comparisons fail.
                if (change > 0.0) {
                    changeView.text = context.getString(2131951884, adapter.amountFormat.format(change))
                    changeView.setTextColor(positiveColor)
                    changeView.backgroundTintList = ColorStateList.valueOf(342147724)
                } else if (change < 0.0) {
                    changeView.text = context.getString(2131951883, adapter.amountFormat.format(abs(change)))
                    changeView.setTextColor(negativeColor)
                    changeView.backgroundTintList = ColorStateList.valueOf(352282703)
                } else {
                    changeView.text = context.getString(2131951885)
                    changeView.setTextColor(neutralColor)
                    changeView.backgroundTintList = ColorStateList.valueOf(335544320)
                }

                val barContext = binding.rootView.context
                val barContainer: ViewGroup = binding.layoutBars
                // Holders are reused across binds, so the previous columns are removed first;
                // without this every rebind would append another full set of bars.
                barContainer.removeAllViews()
                val bars = state.netTrend.map { it as NetTrendPoint }
                // maxOf throws on an empty list, so an empty trend is skipped and the container
                // simply stays empty.
                if (bars.isNotEmpty()) {
                    // Bars are scaled against the largest absolute value
                    val maxAbs = bars.maxOf { abs(it.netAssets) }
                    // scale is the largest magnitude, at least 0.01, and it is the divisor used
                    // for every bar height below.
                    val scale = maxAbs.coerceAtLeast(0.01)
                    val accentColor = ThemeManager.accentColor(barContext)
                    val upColor = AppUtils.resolveColor(barContext, 2131099825)
                    val downColor = AppUtils.resolveColor(barContext, 2131099809)
                    AppUtils.resolveColor(barContext, 2131099820)
                    for (bar in bars) {
                        val column = LinearLayout(barContext)
                        column.orientation = LinearLayout.VERTICAL
                        // Width 0 with weight 1 gives every column an equal share of the container
                        // width, whatever the label lengths are.
                        column.layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f)
                        // Bottom gravity puts all bars on a common baseline, with each label added
                        // underneath its bar.
                        column.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                        // abs(amount)/scale is clamped to 0..1, then is
                        // multiplied by 45 and truncated. For example, a value of 0.5 gives 22.
                        // The next step raises anything under 2 to 2, so a zero or tiny amount
                        // still draws a visible stub.
                        var barHeight = ((abs(bar.netAssets) / scale).toFloat().coerceIn(0.0f, 1.0f) * 45).toInt()
                        if (barHeight < 2) {
                            barHeight = 2
                        }
                        val highlighted = bar.isCurrentMonth
                        // Highlighted bars take the accent color whatever their sign; otherwise
                        // zero and positive amounts use the up color and negative ones the down
                        // color.
                        val barColor = if (highlighted) accentColor else if (bar.netAssets >= 0.0) upColor else downColor
                        val barView = View(barContext)
                        // Both the width of 12 and the computed height pass through
                        // CapitalRowViewHolder.dp with the bar context before becoming layout
                        // params.
                        barView.layoutParams = LinearLayout.LayoutParams(
                            CapitalRowViewHolder.dpToPx(barContext, 12),
                            CapitalRowViewHolder.dpToPx(barContext, barHeight)
                        )
                        // Each bar gets its own drawable, so setting one bar's color never changes
                        // another bar.
                        val drawable = GradientDrawable()
                        drawable.shape = GradientDrawable.RECTANGLE
                        drawable.cornerRadius = CapitalRowViewHolder.dpToPx(barContext, 2).toFloat()
                        drawable.setColor(barColor)
                        barView.background = drawable
                        column.addView(barView)
                        val label = TextView(barContext)
                        label.text = bar.monthLabel
                        // The label follows the same highlight rule as its bar; non-highlighted
                        // labels use a separately resolved color.
                        label.setTextColor(if (highlighted) accentColor else AppUtils.resolveColor(barContext, 2131099819))
                        label.textSize = 9.0f
                        label.setPadding(0, CapitalRowViewHolder.dpToPx(barContext, 2), 0, 0)
                        column.addView(label)
                        barContainer.addView(column)
                    }
                }
            }
            is Section -> {
                val sectionHolder = holder as SectionHolder
                val binding = sectionHolder.binding
                val context = binding.layout.context
                val liability = row.liability
                // Liability headers resolve the same value used for negative amounts elsewhere in
                // this adapter; asset headers use the one used for a positive month change.
                val colorRes = if (liability) 2131099809 else 2131099825
                binding.divider.backgroundTintList = ColorStateList.valueOf(AppUtils.resolveColor(context, colorRes))
                val count = row.count
                // count is passed as the format argument to one of two string resources chosen by
                // liability.
                val title = if (liability) {
                    context.getString(2131951892, count)
                } else {
                    context.getString(2131951891, count)
                }
                binding.titleText.text = title
                // Unlike the net worth and balance, no abs is applied here, so a negative sum
                // keeps the minus the formatter prints after the currency prefix.
                binding.valueText.text = CollabUtil.concat("\u00a5", sectionHolder.parent.amountFormat.format(row.sum))
            }
            is AccountRow -> {
                val accountHolder = holder as CapitalDatePickerViewHolder
                val account = row.account
                // The account's type string is looked up in AccountTypes to supply the icon, icon
                // tint and label for this row.
                val def = AccountTypes.findType(account.type)
                val binding = accountHolder.binding
                val context = binding.rootView.context
                val negativeColor = AppUtils.resolveColor(context, 2131099809)
                val primaryColor = AppUtils.resolveColor(context, 2131100531)
                val neutralColor = AppUtils.resolveColor(context, 2131100529)
                val typeIcon = binding.ivIcon
                typeIcon.setImageResource(def.iconRes)
                typeIcon.backgroundTintList = ColorStateList.valueOf(AppUtils.resolveColor(context, def.bgColorRes))
                binding.tvName.text = account.name
                binding.tvSubtitle.text = def.displayName
                // Only a strictly negative balance gets the minus prefix and the negative color; a
                // zero balance is shown like a positive one.
                val negative = account.balance < 0.0
                val adapter = accountHolder.owner
                val balanceText = if (negative) {
                    CollabUtil.concat("-\u00a5", adapter.amountFormat.format(abs(account.balance)))
                } else {
                    CollabUtil.concat("\u00a5", adapter.amountFormat.format(account.balance))
                }
                val balanceView = binding.tvBalance
                balanceView.text = balanceText
                balanceView.setTextColor(if (!negative) primaryColor else negativeColor)
                // ratio is scaled to a percentage and truncated, so 0.375 becomes 37; the
                // ProgressBar keeps the value within its own range.
                val progress = (row.ratio * 100).toInt()
                val progressBar = binding.pbProgress
                progressBar.progress = progress
                // Liability rows tint the bar with the same value as the negative color, and all
                // other rows use the theme accent.
                progressBar.progressTintList = ColorStateList.valueOf(
                    if (row.liability) AppUtils.resolveColor(context, 2131099809) else ThemeManager.accentColor(context)
                )
                val editIcon = binding.ivAccountBadge
                editIcon.imageTintList = ColorStateList.valueOf(neutralColor)
                // Listeners are set on every bind, replacing the earlier ones, so a reused holder
                // always acts on the account it currently shows. The edit icon uses mode 0 and the
                // whole row uses mode 1.
                editIcon.setOnClickListener(AccountRowClickListener(adapter, account, 0))
                val dragHandle = binding.ivDragHandle
                dragHandle.imageTintList = ColorStateList.valueOf(-5000269)
                // The touch listener receives the holder rather than a position, so it acts on
                // whatever that holder is bound to when touched.
                dragHandle.setOnTouchListener(AccountRowTouchListener(adapter, accountHolder))
                binding.rootView.setOnClickListener(AccountRowClickListener(adapter, account, 1))
            }
        }
    }

    /**
     * Inflates one of three layouts by i and looks up each required child in a fixed order.
     * missingId always holds the id currently being looked up, so the exception names the first
     * child that was not found. Every code other than 0 and 1 falls through to the account layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        if (i != 0) {
            if (i != 1) {
                val view = inflater.inflate(2131492962, parent, false)
                var missingId = 2131296692
                // This FrameLayout is only checked for presence; it is not passed to the binding.
                if ((e4.a(view, 2131296692) as FrameLayout?) != null) {
                    missingId = 2131296754
                    val firstIcon = e4.a(view, 2131296754) as ImageView?
                    if (firstIcon != null) {
                        missingId = 2131296757
                        val secondIcon = e4.a(view, 2131296757) as ImageView?
                        if (secondIcon != null) {
                            missingId = 2131296758
                            val thirdIcon = e4.a(view, 2131296758) as ImageView?
                            if (thirdIcon != null) {
                                missingId = 2131297007
                                val progressBar = e4.a(view, 2131297007) as ProgressBar?
                                if (progressBar != null) {
                                    missingId = 2131297389
                                    val firstText = e4.a(view, 2131297389) as TextView?
                                    if (firstText != null) {
                                        missingId = 2131297486
                                        val secondText = e4.a(view, 2131297486) as TextView?
                                        if (secondText != null) {
                                            missingId = 2131297609
                                            val thirdText = e4.a(view, 2131297609) as TextView?
                                            if (thirdText != null) {
                                                // The inflated root is cast to LinearLayout, so a
                                                // layout with a different root view type throws
                                                // ClassCastException here.
                                                val root = view as LinearLayout
                                                val binding = ItemCapitalAccountBinding(
                                                    root, view.findViewById(2131296692), firstIcon, secondIcon, thirdIcon, progressBar,
                                                    firstText, secondText, thirdText
                                                )
                                                return CapitalDatePickerViewHolder(this, binding)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Reached only when one of the lookups returned null; getResourceName turns the
                // recorded id into its resource name for the message.
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
            }
            // Code 1 is the section header layout: two labels and an indicator view, all required.
            val view = inflater.inflate(2131492964, parent, false)
            var missingId = 2131297550
            val firstLabel = e4.a(view, 2131297550) as TextView?
            if (firstLabel != null) {
                missingId = 2131297551
                val secondLabel = e4.a(view, 2131297551) as TextView?
                if (secondLabel != null) {
                    missingId = 2131297656
                    val indicator = e4.a(view, 2131297656) as View?
                    if (indicator != null) {
                        val root = view as LinearLayout
                        val binding = SummaryItemBinding(root, firstLabel, secondLabel, indicator)
                        return SectionHolder(this, binding)
                    }
                }
            }
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
        }
        // Code 0 is the overview layout: the bar container and four text views, all required.
        val view = inflater.inflate(2131492973, parent, false)
        var missingId = 2131296851
        val barContainer = e4.a(view, 2131296851) as LinearLayout?
        if (barContainer != null) {
            missingId = 2131297380
            val firstValue = e4.a(view, 2131297380) as TextView?
            if (firstValue != null) {
                missingId = 2131297472
                val secondValue = e4.a(view, 2131297472) as TextView?
                if (secondValue != null) {
                    missingId = 2131297484
                    val thirdValue = e4.a(view, 2131297484) as TextView?
                    if (thirdValue != null) {
                        missingId = 2131297599
                        val fourthValue = e4.a(view, 2131297599) as TextView?
                        if (fourthValue != null) {
                            val root = view as LinearLayout
                            val binding = ItemCapitalTrendBinding(root, barContainer, firstValue, secondValue, thirdValue, fourthValue)
                            return CapitalRowViewHolder(this, binding)
                        }
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }
}
