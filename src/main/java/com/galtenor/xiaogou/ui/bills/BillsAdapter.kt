/*
 * Shows paged BillsBase entries in a RecyclerView: Header entries become date-group rows and Row
 * entries become swipeable bill rows. getItemViewType returns code 0 or 1, and onCreateViewHolder
 * builds the matching holder. Row binding wires taps, long presses and swipe buttons to the six
 * constructor callbacks. selectionMode and selectedIds are plain fields read only while binding,
 * so a change shows only on rows bound after it.
 */
package com.galtenor.xiaogou.ui.bills

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.internal.mlkit_vision_common.e4
import com.galtenor.xiaogou.R
import com.galtenor.xiaogou.data.collab.CollabUtil
import com.galtenor.xiaogou.ui.add.ItemDiffCallback
import common.ListHeaderBinding
import app.databinding.SwipeItemBinding

class BillsAdapter(
    val onItemClick: BillItemActionListener,
    val onEditClick: BillItemActionListener,
    val onDeleteClick: BillItemActionListener,
    val onMoreClick: BillItemActionListener,
    val onRowClick: BillItemActionListener,
    val onItemSelect: BillItemActionListener
) : PagingDataAdapter<BillsBase, RecyclerView.ViewHolder>(diffCallback) {

    // 批量选择模式是否激活
    var selectionMode: Boolean = false

    // 已选中的账单ID集合
    var selectedIds: Set<String> = emptySet()

    override fun getItemViewType(position: Int): Int {
        // A position that has not loaded yet returns null, which is not a Header, so placeholders
        // get type 1 and an item holder.
        val term = getItem(position)
        if(term !is HeaderRow) {
            return 1
        }
        return 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // For a null placeholder the holder keeps whatever it showed for its previous item.
        val bill = getItem(position) ?: return

        if(bill is HeaderRow) {
            val binding = (holder as BillHeaderViewHolder).binding
            binding.dateTitle.text = bill.dateTitle
            binding.incomeText.text = bill.incomeText
            binding.expenseText.text = bill.expenseText
            return
        }

        // This cast relies on getItemViewType: only HeaderRow entries get a BillHeaderViewHolder, so
        // every other non-null entry is treated as a BillRow.
        val binding2 = (holder as BillItemViewHolder).binding

        val item = (bill as BillRow).bill

        binding2.firstImage.setImageResource(item.categoryIconRes)
        // Reuses the icon's existing GradientDrawable background when there is one, otherwise
        // builds one, so the category colour can be set on it.
        val backgroundSwatch = binding2.firstImage.background as? GradientDrawable ?: CollabUtil.createShapeDrawable(1)
        backgroundSwatch.setColor(item.categoryColor)
        binding2.firstImage.background = backgroundSwatch
        binding2.firstImage.setColorFilter(Color.WHITE)
        binding2.thirdText.text = item.categoryName
        if (item.note.isNotEmpty()) {
            binding2.ninthText.text = item.note
            binding2.ninthText.visibility = View.VISIBLE
        } else {
            binding2.ninthText.visibility = View.GONE
        }
        binding2.secondText.text = item.displayAmount

        // amountColor is a colour resource ID, resolved through the row's context.
        holder.binding.secondText.setTextColor(binding2.swipeMenuLayout.context.getColor(item.amountColor))
        // 选择模式下对已选中行降低透明度
        holder.binding.swipeMenuLayout.alpha = if (selectionMode && selectedIds.contains(item.id)) 0.45f else 1f

        // 点击 Item
        binding2.itemLayout.setOnClickListener { onItemClick.invoke(item) }
        // Listeners are replaced on every bind, so a recycled holder reports its current bill, not
        // the one it showed before.
        binding2.itemLayout.setOnLongClickListener(BillLongClickListener(this, item))

        // 仅数字 ID 的账单显示该操作
        binding2.sixthText.visibility = if (item.id.toLongOrNull() != null) View.VISIBLE else View.GONE

        // 侧滑菜单操作按钮
        binding2.eighthText.setOnClickListener(BillActionClickListener(0, binding2, this, item))
        // For id "42", toLongOrNull gives 42 and this button shows. For a non-numeric id it is
        // GONE, so its action-1 listener cannot be reached.
        binding2.sixthText.setOnClickListener(BillActionClickListener(1, binding2, this, item))
        binding2.seventhText.setOnClickListener(BillActionClickListener(2, binding2, this, item))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val from = LayoutInflater.from(parent.context)
        // Header views are bound by hand. Each required TextView is looked up in turn, and
        // missingId holds the ID being sought, so the error names it.
        if(viewType == 0) {
            val view = from.inflate(R.layout.list_header, parent, false)
            var missingId = R.id.date_title
            val date_title = e4.a(view, R.id.date_title) as TextView?
            if (date_title != null) {
                missingId = R.id.expense_text
                val expense_text = e4.a(view, R.id.expense_text) as TextView?
                if (expense_text != null) {
                    missingId = R.id.income_text
                    val income_text = e4.a(view, R.id.income_text) as TextView?
                    if (income_text != null) {
                        val listHeaderBinding = ListHeaderBinding(
                            view as LinearLayout,
                            date_title,
                            expense_text,
                            income_text
                        )
                        return BillHeaderViewHolder(listHeaderBinding)
                    }
                }
            }
            // Reached when any lookup returned null. For example, a missing expense_text reports
            // that resource's name.
            val missingName: String = view.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: " + missingName)
        }
        val inflate = SwipeItemBinding.inflate(from, parent) // 实例化 binding
        return BillItemViewHolder(inflate)
    }

    // 当 Item 被回收（滚出屏幕复用）时，强制折叠侧滑菜单，防止菜单停留在半展开状态
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        if (holder is BillItemViewHolder) {
            holder.binding.swipeMenuLayout?.closeImmediately()
        }
    }

    companion object {
        /**
         * Shared diff callback that PagingDataAdapter uses to compare items between page updates.
         */
        @Suppress("UNCHECKED_CAST")
        val diffCallback = ItemDiffCallback(1) as DiffUtil.ItemCallback<BillsBase>
    }
}
