/*
 * Shows one card per AccountAnalysisItem: an icon on a colored circle, the account name, its total
 * expense, its expense share and a tinted bar, then one legend row for each category in its
 * breakdown. g inflates the card and collects six required child views into an
 * ItemTrendCategoryBinding held by a StatisticsLinearViewHolder. f fills those views from the
 * item at the given position and rebuilds the legend rows in code on every call. Bar widths are
 * not set in f; runnables posted on the bar views set them after the current call returns.
 */
package com.galtenor.xiaogou.ui.statistics

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.gms.internal.mlkit_vision_common.e4
import com.galtenor.xiaogou.ui.add.ItemDiffCallback
import com.galtenor.xiaogou.util.AppUtils
import com.galtenor.xiaogou.util.CategoryCatalog
import runnable.BarWidthRunnable
import task.BarRunnable
import app.databinding.ItemTrendCategoryBinding
import java.text.DecimalFormat

@Suppress("UNCHECKED_CAST")
class TrendAdapter : ListAdapter<AccountAnalysisItem, StatisticsLinearViewHolder>(DIFF_CALLBACK as DiffUtil.ItemCallback<AccountAnalysisItem>) {

    /**
     * Groups thousands and always shows two decimals, e.g. 1234.5 becomes 1,234.50 and 0 becomes
     * 0.00.
     */
    val amountFormat = DecimalFormat("#,##0.00")

    companion object {
        @JvmField
        val DIFF_CALLBACK = ItemDiffCallback(12)

        // Multiplies dp by the screen density and truncates, e.g. 6 dp at density 2.75 gives 16.5
        // and becomes 16 px.
        @JvmStatic
        fun dp(context: Context, value: Int): Int =
            (value * context.resources.displayMetrics.density).toInt()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StatisticsLinearViewHolder {
        val obj: View = LayoutInflater.from(parent.getContext())
            .inflate(2131492963, parent, false)
        // Six child views are required. The first one missing throws a NullPointerException naming
        // its resource, so a layout change shows up as soon as a card is created.
        val findChildViewById = e4.a(obj, 2131296743) as ImageView?
        if (findChildViewById == null) {
            val resources = obj.getResources()
            throw NullPointerException(
                "Missing required view with ID: " + resources.getResourceName(2131296743)
            )
        } else {
            val findChildViewById2 = e4.a(obj, 2131296840) as LinearLayout?
            if (findChildViewById2 == null) {
                val resources2 = obj.getResources()
                throw NullPointerException(
                    "Missing required view with ID: " + resources2.getResourceName(2131296840)
                )
            } else {
                val findChildViewById3 = e4.a(obj, 2131297360) as TextView?
                if (findChildViewById3 == null) {
                    val resources3 = obj.getResources()
                    throw NullPointerException(
                        "Missing required view with ID: " + resources3.getResourceName(2131297360)
                    )
                } else {
                    val findChildViewById4 = e4.a(obj, 2131297362) as TextView?
                    if (findChildViewById4 == null) {
                        val resources4 = obj.getResources()
                        throw NullPointerException(
                            "Missing required view with ID: " + resources4.getResourceName(2131297362)
                        )
                    } else {
                        val findChildViewById5 = e4.a(obj, 2131297363) as TextView?
                        if (findChildViewById5 == null) {
                            val resources5 = obj.getResources()
                            throw NullPointerException(
                                "Missing required view with ID: " + resources5.getResourceName(2131297363)
                            )
                        } else {
                            // The bar is kept as a plain View because only its background and
                            // later its width are used.
                            val findChildViewById6: View? = e4.a(obj, 2131297652)
                            if (findChildViewById6 == null) {
                                val resources6 = obj.getResources()
                                throw NullPointerException(
                                    "Missing required view with ID: " + resources6.getResourceName(2131297652)
                                )
                            } else {
                                val rootView = obj as LinearLayout
                                // The binding is filled field by field. f casts each field back to
                                // the type checked above, so the two methods must agree on which
                                // view goes into which field.
                                val activitySettlementBinding = ItemTrendCategoryBinding(
                                    rootView, findChildViewById, findChildViewById2, findChildViewById3,
                                    findChildViewById4, findChildViewById5, findChildViewById6
                                )
                                return StatisticsLinearViewHolder(activitySettlementBinding)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Every view and every legend row is set on each call, so nothing from an earlier item shown
     * in the same holder survives.
     */
    override fun onBindViewHolder(statisticsLinearViewHolder: StatisticsLinearViewHolder, i: Int) {
        val binding = statisticsLinearViewHolder.binding
        val item2 = getItem(i)
        val context = binding.getRoot().getContext()
        val iconView = binding.iconView as ImageView
        iconView.setImageResource(item2.iconRes)
        // A new oval drawable is made on each call, so every card's circle keeps its own color and
        // no shared drawable is recolored.
        val circleDrawable = GradientDrawable()
        circleDrawable.setShape(GradientDrawable.OVAL)
        circleDrawable.setColor(AppUtils.getColor(context, item2.bgColorRes))
        iconView.setBackground(circleDrawable)
        // The icon is drawn white over the colored circle, whatever colors the resource itself
        // has.
        iconView.setColorFilter(Color.WHITE)
        (binding.labelText as TextView).setText(item2.accountName)
        (binding.amountText as TextView).setText("¥" + amountFormat.format(item2.totalExpense))
        // Builds the share label from 占, the percent and %, e.g. expensePercent 35 gives 占35%.
        val stringBuilder = StringBuilder()
        stringBuilder.append("占")
        stringBuilder.append(item2.expensePercent)
        stringBuilder.append("%")
        (binding.percentText as TextView).setText(stringBuilder.toString())
        // The bar reuses the circle's color, so icon and bar match for each account.
        val percentColor = AppUtils.getColor(context, item2.bgColorRes)
        val barView = binding.barView as View
        // The bar's existing background is tinted in place. If the layout gives it no background,
        // the tint is skipped.
        val barProgress = barView.getBackground()
        if (barProgress != null) {
            barProgress.setColorFilter(percentColor, PorterDuff.Mode.SRC_IN)
        }
        // The bar width is left to BarWidthRunnable with code 6, which receives the binding and
        // the item.
        barView.post(BarWidthRunnable(binding, 6, item2))
        val legendLayout = binding.legendLayout as LinearLayout
        // Old legend rows are removed first. Without this, each call would append another copy of
        // the breakdown.
        legendLayout.removeAllViews()
        // Each breakdown entry gets a row with a color dot, the category name, a proportion track
        // and the amount. An empty breakdown leaves the legend empty.
        for (breakdownItem in item2.categoryBreakdown) {
            val linearLayout = LinearLayout(context)
            linearLayout.setOrientation(LinearLayout.HORIZONTAL)
            // -1 is MATCH_PARENT and -2 is WRAP_CONTENT, so each row spans the legend's width and
            // takes its content's height.
            linearLayout.setLayoutParams(LinearLayout.LayoutParams(
                -1,
                -2
            ))
            val padding = dp(context, 4)
            // The row gets 4 dp padding at the start, top and bottom, and none at the end.
            linearLayout.setPadding(padding, padding, 0, padding)
            // 16 is Gravity.CENTER_VERTICAL, which lines up the dot, name, track and amount on one
            // axis.
            linearLayout.setGravity(16)
            val view = View(context)
            view.setLayoutParams(LinearLayout.LayoutParams(
                dp(context, 6),
                dp(context, 6)
            ))
            // The 6 dp square dot takes the drawable obtained here as its background and is then
            // tinted with the category's color from CategoryCatalog.
            view.setBackground(androidx.appcompat.content.res.AppCompatResources.getDrawable(context, 2131230998))
            val dotBg = view.getBackground()
            if (dotBg != null) {
                dotBg.setColorFilter(
                    AppUtils.getColor(
                        context,
                        CategoryCatalog.findColor(breakdownItem.categoryId)
                    ),
                    PorterDuff.Mode.SRC_IN
                )
            }
            // The margin is set on the params the view already holds, before addView, leaving 6 dp
            // between the dot and the name.
            val layoutParams = view.getLayoutParams()
            (layoutParams as LinearLayout.LayoutParams).setMarginEnd(dp(context, 6))
            linearLayout.addView(view)
            val textView = TextView(context)
            textView.setText(breakdownItem.categoryName)
            textView.setTextColor(AppUtils.getColor(context, 2131099818))
            textView.setTextSize(11.0f)
            // A fixed 56 dp name width makes the tracks in every row start at the same position,
            // however long the names are.
            textView.setLayoutParams(LinearLayout.LayoutParams(
                dp(context, 56),
                -2
            ))
            linearLayout.addView(textView)
            val frameLayout = FrameLayout(context)
            // Width 0 with weight 1 gives the track all the row width left over after the dot, the
            // name and the amount.
            val linearParams = LinearLayout.LayoutParams(
                0,
                dp(context, 4),
                1.0f
            )
            linearParams.setMarginStart(dp(context, 4))
            linearParams.setMarginEnd(dp(context, 6))
            frameLayout.setLayoutParams(linearParams)
            val bgView = View(context)
            // The background view fills the whole track. The fill view on top starts at width 0 at
            // the start edge and uses the same drawable and tint as the dot.
            bgView.setLayoutParams(FrameLayout.LayoutParams(
                -1,
                -1
            ))
            bgView.setBackground(androidx.appcompat.content.res.AppCompatResources.getDrawable(context, 2131230999))
            frameLayout.addView(bgView)
            val percentFill = View(context)
            val fillParams = FrameLayout.LayoutParams(0, -1)
            fillParams.gravity = Gravity.START
            percentFill.setLayoutParams(fillParams)
            percentFill.setBackground(androidx.appcompat.content.res.AppCompatResources.getDrawable(context, 2131230998))
            val percentBg = percentFill.getBackground()
            if (percentBg != null) {
                percentBg.setColorFilter(
                    AppUtils.getColor(
                        context,
                        CategoryCatalog.findColor(breakdownItem.categoryId)
                    ),
                    PorterDuff.Mode.SRC_IN
                )
            }
            frameLayout.addView(percentFill)
            // BarRunnable with code 4 receives the track, the fill view and the breakdown entry;
            // it is posted, so it runs after this call returns.
            frameLayout.post(BarRunnable(frameLayout, percentFill, breakdownItem, 4))
            linearLayout.addView(frameLayout)
            val amountView = TextView(context)
            // Each row's amount uses the same #,##0.00 format as the card total.
            val amountTextValue = "¥" + amountFormat.format(breakdownItem.amount)
            amountView.setText(amountTextValue)
            amountView.setTextColor(AppUtils.getColor(context, 2131099693))
            amountView.setTextSize(11.0f)
            linearLayout.addView(amountView)
            // Each row is attached to the legend only after all four of its children have been
            // added.
            legendLayout.addView(linearLayout)
        }
    }

}
