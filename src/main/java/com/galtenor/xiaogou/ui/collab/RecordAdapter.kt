/*
 * Shows either settlement items or invite records, fixed by the constructor. The settlement form
 * builds its own empty list and reports taps on an item's action button. The invite form keeps the
 * caller's list by reference, so appendItems and replaceItems change that list too. Items are held
 * as Any and cast on bind, so an entry of the wrong kind throws ClassCastException.
 */
package com.galtenor.xiaogou.ui.collab

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galtenor.xiaogou.data.cloud.InviteRecordItem
import com.galtenor.xiaogou.data.cloud.MemberPlans
import com.galtenor.xiaogou.data.collab.SettlementItem
import com.galtenor.xiaogou.ui.member.OrderViewHolder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class RecordAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {

    companion object {
        private const val VIEW_TYPE_SETTLEMENT = 0
        private const val VIEW_TYPE_INVITE_RECORD = 1
    }

    private val items: ArrayList<Any>
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    private val viewType: Int
    var onItemClick: ((SettlementItem) -> Unit)? = null

    constructor(onItemClick: (SettlementItem) -> Unit) {
        viewType = VIEW_TYPE_SETTLEMENT
        this.onItemClick = onItemClick
        items = ArrayList()
    }

    constructor(items: ArrayList<Any>) {
        viewType = VIEW_TYPE_INVITE_RECORD
        this.items = items
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The stored viewType decides the layout, because the parameter is always 0 when
        // getItemViewType is not overridden.
        if (this.viewType == VIEW_TYPE_SETTLEMENT) {
            val view = LayoutInflater.from(parent.context).inflate(2131492994, parent, false)
            return ShareViewHolder(view)
        }
        val itemView = LayoutInflater.from(parent.context).inflate(2131492981, parent, false)
        return OrderViewHolder(this, itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (this.viewType == VIEW_TYPE_SETTLEMENT) {
            val shareHolder = holder as ShareViewHolder
            val record = items[position] as SettlementItem
            shareHolder.titleView.text = record.toName
            shareHolder.nameView.text = record.fromName
            // The amount shows two decimals, so 12.5 becomes ¥12.50, formatted with the default
            // locale.
            shareHolder.amountView.text = "¥%.2f".format(record.amount)
            shareHolder.actionButton.setOnClickListener { onItemClick?.invoke(record) }
        } else {
            val item = items[position] as InviteRecordItem
            val binding = holder as OrderViewHolder

            // 头像首字母
            binding.titleText.text = item.inviteeUsername
                .firstOrNull()?.toString()?.uppercase() ?: "?"

            // 中间：被邀请人账号
            binding.priceText.text = item.inviteeUsername

            // 状态文字
            val isPaid = item.status.equals("completed", ignoreCase = true)
            // Status matching ignores case, so COMPLETED counts as paid, and any other status
            // falls to the pending text.
            val isFraudAudit = item.status.equals("rejected_fraud", ignoreCase = true)
            // 优先用完成时间，否则用注册时间
            val statusTs = if (item.completedAt > 0) item.completedAt else item.createdAt
            // Worked case: completedAt 0 with a positive createdAt shows the registration date,
            // and if both are 0 or less the date shows as —.
            val dateText = if (statusTs > 0) dateFormat.format(Date(statusTs)) else "—"

            binding.statusText.text = when {
                isPaid -> "已绑定 · $dateText"
                isFraudAudit -> "风控审核中 · $dateText"
                else -> "已注册待领取 · $dateText"
            }
            // 风控审核中的记录改变文字颜色
            if (isFraudAudit) {
                binding.statusText.setTextColor(0xFFB0764C.toInt())
            }

            // 奖励档位：已绑定且有值时显示，否则隐藏
            val tier = item.inviterRewardPlan
            if (isPaid && tier != null && tier.isNotBlank()) {
                binding.dateText.text = MemberPlans.displayName(tier)
                binding.dateText.visibility = View.VISIBLE
            } else {
                binding.dateText.visibility = View.GONE
            }
        }
    }

    fun appendItems(newItems: List<Any>) {
        if (newItems.isEmpty()) return
        // The inserted range starts at the old size, so 20 items plus 10 new notifies (20, 10). An
        // empty batch returns before any notify.
        val start = items.size
        items.addAll(newItems)
        notifyItemRangeInserted(start, newItems.size)
    }

    fun replaceItems(newItems: List<Any>) {
        items.clear()
        items.addAll(newItems)
        // This is a full refresh with no item animations.
        notifyDataSetChanged()
    }
}
