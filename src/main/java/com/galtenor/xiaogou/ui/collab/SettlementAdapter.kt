/*
 * Binds four unrelated lists through one adapter whose mode is fixed by the constructor used:
 * settlement history rows, order rows, category rows and color swatches. Each constructor puts its
 * inputs into the same three untyped fields in a different arrangement. The count, bind and create
 * methods all branch on the stored mode and cast those fields back, so a field's meaning depends
 * entirely on which constructor ran. Create builds or inflates the holder type that bind later
 * casts to, so the two branches for each mode must stay matched. Row clicks go to listener objects
 * that receive this adapter and the row's item.
 */
package com.galtenor.xiaogou.ui.collab

import androidx.recyclerview.widget.RecyclerView
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.gms.internal.mlkit_vision_common.e4
import app.databinding.ItemCollabMemberBinding
import app.databinding.ListItemBinding
import com.galtenor.xiaogou.R
import com.galtenor.xiaogou.data.cloud.OrderItemData
import com.galtenor.xiaogou.data.collab.CollabSettlement
import com.galtenor.xiaogou.data.collab.CollabUtil
import com.galtenor.xiaogou.ui.home.HomeCallbackAction
import com.galtenor.xiaogou.ui.member.MemberItemActionListener
import com.galtenor.xiaogou.ui.member.MemberLinearViewHolder
import com.galtenor.xiaogou.ui.member.ThemeOrderCallback
import com.galtenor.xiaogou.ui.mine.CategoryManageActivity
import com.galtenor.xiaogou.ui.mine.CategoryOptionsLambda
import com.galtenor.xiaogou.ui.mine.ItemClickListener
import com.galtenor.xiaogou.ui.mine.ItemTouchListener
import com.galtenor.xiaogou.ui.mine.MineAvatarViewHolder
import com.galtenor.xiaogou.ui.mine.MineRowViewHolder
import com.galtenor.xiaogou.util.AppUtils
import com.galtenor.xiaogou.util.CategoryCatalog
import com.galtenor.xiaogou.util.ColorItem
import com.galtenor.xiaogou.util.ThemeManager
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class SettlementAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Mode selector, set once per constructor: 0 for settlements, 1 for orders, 2 for categories
     * and 3 for colors. Every branch in a, f and g keys off it, and mode 3 is reached through the
     * else branches.
     */
    val viewType: Int
    /**
     * Holds the history activity in mode 0, a date formatter in mode 1, the category activity in
     * mode 2 and the selected hex in mode 3. Items and extra also change meaning per mode, so
     * every cast below must match the constructor that filled them.
     */
    var data: Any?
    var items: Any?
    val extra: Any

    constructor(activity: SettlementHistoryActivity, handler: SettlementDialogHandler) {
        viewType = 0
        this.data = activity
        this.items = handler
        // Settlement rows are read from this list, which starts empty, so the row count is zero
        // until entries are added to it.
        this.extra = ArrayList<CollabSettlement>()
    }

    constructor(items: List<OrderItemData>, callback: ThemeOrderCallback) {
        viewType = 1
        this.items = items
        this.extra = callback
        // One formatter is built here and reused for every order row, and it formats to minute
        // precision.
        this.data = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
    }

    constructor(activity: CategoryManageActivity, primaryAction: CategoryOptionsLambda, secondaryAction: CategoryOptionsLambda) {
        viewType = 2
        this.data = activity
        this.items = primaryAction
        this.extra = secondaryAction
    }

    constructor(colors: List<ColorItem>, initialHex: String, callback: HomeCallbackAction) {
        viewType = 3
        this.items = colors
        this.extra = callback
        // The hex is uppercased once here, and bind also compares it ignoring case, so "#b0854f"
        // and "#B0854F" both count as selected.
        this.data = initialHex.uppercase(Locale.ROOT)
    }

    /**
     * Returns the row count for the current mode. In mode 2 it reads the activity's categories
     * list on every call, so the count follows changes made to that list.
     */
    override fun getItemCount(): Int {
        return when (viewType) {
            0 -> (extra as ArrayList<*>).size
            1 -> (items as List<*>).size
            2 -> (data as CategoryManageActivity).categories.size
            else -> (items as List<*>).size
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (viewType) {
            0 -> {
                val billVh = holder as BillViewHolder
                val settlement = (extra as ArrayList<*>)[position] as CollabSettlement
                // Only the exact status "revoked" selects the greyed, struck-through look; every
                // other status value renders as active.
                val isRevoked = settlement.status == "revoked"
                val fromUserName = settlement.fromUserName
                val fromNameView = billVh.label
                fromNameView.text = fromUserName
                val toUserName = settlement.toUserName
                val toNameView = billVh.value
                toNameView.text = toUserName
                val amountText = String.format("¥%.2f", settlement.amount)
                val amountView = billVh.amount
                amountView.text = amountText
                // The date uses the formatter shared on SettlementHistoryActivity, and the
                // operator name follows a separator, giving text such as "date · 操作人：name".
                val dateStr = SettlementHistoryActivity.dateFormat.format(Date(settlement.createdAt))
                val operatorStr = settlement.settledByName
                val dateAndOperator = dateStr + " · 操作人：" + operatorStr
                billVh.date.text = dateAndOperator
                val noteText = settlement.note
                billVh.status.text = noteText
                val ctx = data as SettlementHistoryActivity
                val itemView = billVh.itemView
                val revokeBtn = billVh.actionButton
                val statusNameView = billVh.note
                // Each branch sets every color, paint flag, alpha value and button visibility that
                // the other branch changes. Whichever state a holder showed before, binding leaves
                // it consistent with this settlement.
                if (isRevoked) {
                    statusNameView.text = "已撤销（金额已回到待结算）"
                    statusNameView.setTextColor(AppUtils.resolveCategoryIcon(ctx, R.color.textTertiary))
                    revokeBtn.visibility = View.GONE
                    // Revoked rows also strike through the amount, and the button stays hidden
                    // with no click listener attached in this branch.
                    val nameViews = listOf(fromNameView, toNameView, amountView)
                    for (tv in nameViews) {
                        tv.setTextColor(AppUtils.resolveCategoryIcon(ctx, R.color.textTertiary))
                        tv.paintFlags = tv.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                    }
                    itemView.alpha = 0.65f
                } else {
                    statusNameView.text = "有效"
                    statusNameView.setTextColor(ThemeManager.getPrimaryColor(itemView.context))
                    revokeBtn.visibility = View.VISIBLE
                    val activeNameViews = listOf(fromNameView, toNameView)
                    for (tv in activeNameViews) {
                        tv.setTextColor(AppUtils.resolveCategoryIcon(ctx, R.color.textPrimary))
                        // And-ing with the inverted bit removes only the strike-through and keeps
                        // any other paint flags already set on the view.
                        tv.paintFlags = tv.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                    }
                    amountView.setTextColor(AppUtils.resolveCategoryIcon(ctx, R.color.textPrimary))
                    amountView.paintFlags = amountView.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                    itemView.alpha = 1.0f
                    // Only active rows get a click listener on the revoke button; it receives this
                    // adapter, code 5 and this row's settlement.
                    revokeBtn.setOnClickListener(CollabClickListener(this, 5, settlement))
                }
            }
            1 -> {
                val memberVh = holder as MemberLinearViewHolder
                val order = (items as List<*>)[position] as OrderItemData
                val binding = memberVh.binding
                val planView = binding.planText
                planView.text = order.planName
                val amountText = "¥" + order.amountYuan
                binding.amountText.text = amountText
                val orderNoText = "订单号 " + order.orderNo
                binding.orderNoText.text = orderNoText
                val timeText: String
                // A paid order shows its payment time with the 支付于 prefix. When paidAt is zero or
                // negative, the creation time is shown alone; for example, paidAt 0 displays only
                // the formatted createdAt.
                if (order.paidAt > 0) {
                    val paidTime = order.paidAt
                    val dateStr = (data as SimpleDateFormat).format(Date(paidTime))
                    timeText = "支付于 $dateStr"
                } else {
                    val dateStr = (data as SimpleDateFormat).format(Date(order.createdAt))
                    timeText = dateStr
                }
                binding.timeText.text = timeText
                val statusText = order.statusText
                val statusView = binding.statusText
                statusView.text = statusText
                // Status codes are matched exactly. PAID, PENDING, and FAILED or SUSPECT each get
                // their own color, and any other code, including a lowercase variant, falls back
                // to the last color.
                val color = when (order.status) {
                    "PAID"    -> Color.parseColor("#3D7A4E")
                    "PENDING" -> Color.parseColor("#A67C1A")
                    "FAILED", "SUSPECT" -> Color.parseColor("#C0392B")
                    else      -> Color.parseColor("#8A8A8A")
                }
                statusView.setTextColor(color)
                binding.root.setOnClickListener(MemberItemActionListener(this, 1, order))
            }
            2 -> {
                val catVh = holder as MineRowViewHolder
                val binding = catVh.binding
                val activity = data as CategoryManageActivity
                val cat = activity.categories[position]
                val isHidden = CategoryCatalog.isHidden(cat.id)
                // If setting cat.iconRes throws, the exception is caught and ic_purchase is shown
                // instead, so a bad icon id never stops the row from binding.
                try {
                    binding.icon.setImageResource(cat.iconRes)
                } catch (e: Exception) {
                    binding.icon.setImageResource(R.drawable.ic_purchase)
                }
                // An existing GradientDrawable background is reused and recolored; a new shape
                // from CollabUtil is created only when the view has no such background.
                val drawable = binding.icon.background as? GradientDrawable ?: CollabUtil.createShapeDrawable(1)
                drawable.setColor(CategoryCatalog.getColor(cat.id))
                binding.icon.background = drawable
                binding.icon.setColorFilter(Color.WHITE)
                binding.titleText.text = cat.name
                // Hidden categories dim both name and icon to 0.4 alpha. Hidden status is checked
                // before builtin, so a hidden builtin category is labelled hidden.
                binding.titleText.alpha = if (isHidden) 0.4f else 1.0f
                binding.icon.alpha = if (isHidden) 0.4f else 1.0f
                val statusText = if (isHidden) activity.getString(R.string.settings_category_status_hidden) else {
                    if (cat.builtin) activity.getString(R.string.settings_category_status_builtin)
                    else activity.getString(R.string.settings_category_status_custom)
                }
                binding.valueText.text = statusText
                // The row click listener and the touch listener on binding.extraText both receive this
                // adapter; the touch listener gets the holder itself rather than a position.
                binding.layout.setOnClickListener(ItemClickListener(this, 0, cat))
                binding.extraText.setOnTouchListener(ItemTouchListener(this, catVh, 0))
            }
            else -> {
                val colorVh = holder as MineAvatarViewHolder
                val colorItem = (items as List<*>)[position] as ColorItem
                val isSelected = colorItem.hex.equals(data as String, ignoreCase = true)
                val view = colorVh.avatar
                val density = view.resources.displayMetrics.density
                val drawable = CollabUtil.createShapeDrawable(1)
                // Color.parseColor throws IllegalArgumentException for a hex it rejects. That is
                // caught here and a fixed fallback color is used, so one bad entry does not break
                // the list.
                val colorInt = try {
                    android.graphics.Color.parseColor(colorItem.hex)
                } catch (ex: Exception) {
                    -0x75706a
                }
                drawable.setColor(colorInt)
                // Selected swatches get a 3dp ring and the others a 1dp ring, converted to pixels
                // and truncated. At density 2.75, 3dp gives 8 px and 1dp gives 2 px.
                val strokeWidth = ((if (isSelected) 3f else 1f) * density).toInt()
                drawable.setStroke(strokeWidth, if (isSelected) -0xebe1d8 else 0x22000000)
                view.background = drawable
                view.setOnClickListener(ItemClickListener(this, 1, colorItem))
            }
        }
    }

    /**
     * Creates the holder for the adapter's fixed mode. The viewType argument is ignored in favor
     * of the field, so every row in one adapter gets the same holder type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (this.viewType) {
            0 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_collab_bill, parent, false)
                return BillViewHolder(view)
            }
            1 -> {
                val inflater = LayoutInflater.from(parent.context)
                val root = inflater.inflate(R.layout.item_collab_member, parent, false)
                // id reported if one of the required views is absent
                var missingId = R.id.tv_member_plan
                // missingId is advanced before each lookup, so a null result leaves it naming that
                // view. For example, if the plan and amount views are found but the order number
                // view is not, the message names tv_member_order_no.
                val txtPlanName = e4.a(root, R.id.tv_member_plan) as TextView?
                if (txtPlanName != null) {
                    missingId = R.id.tv_member_amount
                    val txtAmount = e4.a(root, R.id.tv_member_amount) as TextView?
                    if (txtAmount != null) {
                        missingId = R.id.tv_member_order_no
                        val txtOrderNo = e4.a(root, R.id.tv_member_order_no) as TextView?
                        if (txtOrderNo != null) {
                            missingId = R.id.tv_member_status
                            val txtStatus = e4.a(root, R.id.tv_member_status) as TextView?
                            if (txtStatus != null) {
                                missingId = R.id.tv_member_time
                                val txtTime = e4.a(root, R.id.tv_member_time) as TextView?
                                if (txtTime != null) {
                                    val binding = ItemCollabMemberBinding(root as LinearLayout, txtPlanName, txtAmount, txtOrderNo, txtStatus, txtTime)
                                    return MemberLinearViewHolder(binding)
                                }
                            }
                        }
                    }
                }
                // Reached only when some lookup returned null; getResourceName turns the id into
                // its full resource name for the message.
                throw NullPointerException("Missing required view with ID: ".plus(root.getResources().getResourceName(missingId)))
            }
            2 -> {
                val row = LayoutInflater.from(parent.context).inflate(R.layout.item_list, parent, false)
                // id reported if one of the required views is absent
                var missingId = R.id.titleText
                val title = e4.a(row, R.id.titleText) as TextView?
                if (title != null) {
                    missingId = R.id.icon
                    val icon = e4.a(row, R.id.icon) as ImageView?
                    if (icon != null) {
                        missingId = R.id.detailText
                        val detail = e4.a(row, R.id.detailText) as TextView?
                        if (detail != null) {
                            missingId = R.id.valueText
                            val value = e4.a(row, R.id.valueText) as TextView?
                            if (value != null) {
                                // All four views must be present before the binding is built, and
                                // their lookup order decides which absent id is reported first.
                                val binding = ListItemBinding(row as LinearLayout, title, icon, detail, value)
                                return MineRowViewHolder(binding)
                            }
                        }
                    }
                }
                throw NullPointerException("Missing required view with ID: ".plus(row.getResources().getResourceName(missingId)))
            }
            else -> {
                // Swatch views are built in code as 34dp squares with 5dp end, top and bottom
                // margins; at density 3 that is 102 px with 15 px margins.
                val density = parent.resources.displayMetrics.density
                val sizePx = (34 * density).toInt()
                val marginPx = (5 * density).toInt()
                val avatar = ImageView(parent.context)
                val params = ViewGroup.MarginLayoutParams(sizePx, sizePx)
                params.marginEnd = marginPx
                params.topMargin = marginPx
                params.bottomMargin = marginPx
                avatar.layoutParams = params
                return MineAvatarViewHolder(avatar)
            }
        }
    }
}
