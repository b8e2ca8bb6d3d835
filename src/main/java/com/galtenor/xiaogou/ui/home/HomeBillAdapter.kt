/*
 * Renders a mixed list of date headers and transaction rows. c picks a view type for each row, g
 * builds the holder for that type, and f fills it, casting the holder to match. Each transaction
 * row's neighbours decide its background corners and whether contentView shows. hideAmounts is
 * shared state that is read while binding. Row taps and the edit, copy and delete actions hand the
 * row back to the constructor callbacks, and h closes an open swipe menu.
 */
package com.galtenor.xiaogou.ui.home

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.ListAdapter
import android.graphics.Color
import android.view.ViewGroup
import android.widget.TextView
import android.graphics.drawable.GradientDrawable
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.google.android.gms.internal.mlkit_vision_common.e4
import com.galtenor.xiaogou.data.collab.CollabUtil
import com.galtenor.xiaogou.ui.add.ItemDiffCallback
import com.galtenor.xiaogou.util.AppUtils
import com.galtenor.xiaogou.util.ThemeManager
import app.databinding.SwipeItemBinding
import viewbinding.ItemHomeDayHeaderBinding

class HomeBillAdapter(
    val onItemClick: (BillDisplayItem) -> Any?,
    val onEdit: (BillDisplayItem) -> Any? = {},
    val onCopy: (BillDisplayItem) -> Any? = {},
    val onDelete: (BillDisplayItem) -> Any? = {}
) : ListAdapter<Any, RecyclerView.ViewHolder>(DIFF_CALLBACK) {

    // When true, the header totals and item amounts show "****". It is only read in f, so a change
    // reaches rows already on screen only when they are bound again.
    var hideAmounts: Boolean = false

    // f casts the holder to ConstraintHolder or HomeRowHolder according to the row type, so this
    // split must match the holders g creates.
    override fun getItemViewType(position: Int): Int {
        return if (getItem(position) is DateHeaderUi) VIEW_TYPE_HEADER else VIEW_TYPE_ITEM
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = android.view.LayoutInflater.from(parent.context)
        return when (viewType) {
            VIEW_TYPE_HEADER -> {
                val view = layoutInflater.inflate(2131492978, parent, false)
                // Header views are looked up one by one; the first id not found is reported
                var missingId = 2131297418
                val dateText = e4.a(view, 2131297418) as TextView?
                if (dateText != null) {
                    missingId = 2131297425
                    val expenseText = e4.a(view, 2131297425) as TextView?
                    if (expenseText != null) {
                        missingId = 2131297426
                        val incomeText = e4.a(view, 2131297426) as TextView?
                        if (incomeText != null) {
                            val binding = ItemHomeDayHeaderBinding(view as ConstraintLayout, dateText, expenseText, incomeText)
                            return ConstraintHolder(binding)
                        }
                    }
                }
                // missingId always holds the id of the lookup that failed. For example, if
                // dateText and expenseText are found but incomeText is not, the message names the
                // resource for 2131297426.
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
            }

            else -> {
                val binding = SwipeItemBinding.inflate(layoutInflater, parent)
                HomeRowHolder(binding)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Each branch casts the holder to the class g created for this row's view type, so c and g
        // must stay in step.
        when (val row = getItem(position) as HomeRowBase) {
            is DateHeaderUi -> {
                val binding = (holder as ConstraintHolder).binding
                binding.dateText.text = row.dateText
                // Visibility is decided from the real text, not the masked text, so an empty total
                // stays hidden even while amounts are masked.
                binding.incomeText.text = if (hideAmounts) "****" else row.incomeText
                binding.incomeText.isVisible = row.incomeText.isNotEmpty()
                binding.expenseText.text = if (hideAmounts) "****" else row.expenseText
                binding.expenseText.isVisible = row.expenseText.isNotEmpty()
            }
            is BillItemState -> {
                val itemHolder = holder as HomeRowHolder
                val binding = itemHolder.binding

                // A row is first in its group when it starts the list or follows a header, and
                // last when it ends the list or comes before a header. In Header, A, B, Header, C,
                // A is first, B is last and C is both.
                val isFirstItem = position == 0 || getItem(position - 1) is DateHeaderUi
                val isLastItem = position == currentList.lastIndex || getItem(position + 1) is DateHeaderUi

                val cornerRadiusDp = 18f

                val density = binding.swipeMenuLayout.resources.displayMetrics.density
                // 18dp becomes pixels by screen density, e.g. 18 × 3.0 = 54px. Only the corner
                // values chosen by isFirstItem and isLastItem get this radius: the top corners for
                // the first row and the bottom corners for the last row.
                val cornerRadiusPx = cornerRadiusDp * density
                val bg = CollabUtil.createShapeDrawable(0).apply {
                    setColor(ThemeManager.getThemeColor(binding.swipeMenuLayout.context, 2130968741))
                    cornerRadii = floatArrayOf(
                        if (isFirstItem) cornerRadiusPx else 0f,
                        if (isFirstItem) cornerRadiusPx else 0f,
                        if (isFirstItem) cornerRadiusPx else 0f,
                        if (isFirstItem) cornerRadiusPx else 0f,
                        if (isLastItem) cornerRadiusPx else 0f,
                        if (isLastItem) cornerRadiusPx else 0f,
                        if (isLastItem) cornerRadiusPx else 0f,
                        if (isLastItem) cornerRadiusPx else 0f
                    )
                }
                binding.itemLayout.background = bg

                binding.contentView.isVisible = !isFirstItem

                val item = row.item
                binding.firstImage.setImageResource(item.categoryIconRes)
                // An existing GradientDrawable background is reused, so a reused holder keeps its
                // drawable and only its colour changes. Otherwise a new shape with a 12dp radius
                // is created and installed.
                val iconBg = binding.firstImage.background as? GradientDrawable ?: CollabUtil.createShapeDrawable(0).apply {
                    cornerRadius = 12 * binding.swipeMenuLayout.resources.displayMetrics.density
                }
                iconBg.setColor(item.categoryColor)
                binding.firstImage.background = iconBg
                binding.firstImage.setColorFilter(Color.WHITE)

                binding.thirdText.text = item.categoryName
                // Each optional view is set visible or hidden in both branches on every bind,
                // because a reused holder would otherwise keep the previous row's visibility.
                if (item.subCategoryName.isNotEmpty()) {
                    binding.fifthText.text = "· ${item.subCategoryName}"
                    binding.fifthText.isVisible = true
                } else {
                    binding.fifthText.isVisible = false
                }


                if (item.creatorName.isNotEmpty()) {
                    binding.fourthText.isVisible = true
                    binding.fourthText.text = item.creatorName
                    val creatorBg = (binding.fourthText.background as? GradientDrawable) ?: CollabUtil.createShapeDrawable(1)
                    // The seed is the creator id, or the name when the id is blank. Masking with
                    // Int.MAX_VALUE clears the sign bit, so the index runs from 0 to 7. For
                    // example, a hash of -5 becomes 2147483643, and 2147483643 % 8 = 3.
                    val seed = item.creatorId.ifBlank { item.creatorName }
                    // Creator chip colour is picked from a fixed palette by a stable hash
                    creatorBg.setColor(AppUtils.categoryColors[(seed.hashCode() and Int.MAX_VALUE) % 8])
                    binding.fourthText.background = creatorBg
                } else {
                    binding.fourthText.isVisible = false
                }

                if (item.note.isNotEmpty()) {
                    binding.ninthText.text = item.note
                    binding.ninthText.isVisible = true
                } else {
                    binding.ninthText.isVisible = false
                }
                binding.imageIndicator.isVisible = item.hasImage

                binding.secondText.text = if (hideAmounts) "****" else item.displayAmount

                binding.firstText.text = item.accountText
                binding.firstText.isVisible = item.accountText.isNotEmpty()

                // The copy action shows only when the id parses as a Long: "42" shows it, while an
                // empty or non-numeric id hides it.
                binding.sixthText.isVisible = item.id.toLongOrNull() != null

                binding.seventhText.isVisible = item.canDelete

                // Listeners are replaced on every bind so each closure captures the row now shown,
                // not the row a reused holder last held.
                binding.itemLayout.setOnClickListener { onItemClick(row.item) }
                binding.eighthText.setOnClickListener { onEdit(row.item) }
                binding.sixthText.setOnClickListener { onCopy(row.item) }
                binding.seventhText.setOnClickListener { onDelete(row.item) }
            }
        }
    }

    // Closes a transaction row's swipe menu at once, without animation. Header holders have no
    // swipe menu and are left alone.
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        when (holder) {
            is HomeRowHolder -> holder.binding.swipeMenuLayout.closeImmediately()
            else -> Unit
        }
    }

    companion object {
        val DIFF_CALLBACK = ItemDiffCallback(9)
        private const val VIEW_TYPE_HEADER = 0
        private const val VIEW_TYPE_ITEM = 1
    }
}
