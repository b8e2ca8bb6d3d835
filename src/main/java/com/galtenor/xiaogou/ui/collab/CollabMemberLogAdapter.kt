/*
 * Renders either ledger member cards or operation-log rows, with the mode fixed at construction:
 * the no-argument constructor gives log mode and the three-argument one gives member mode. The
 * mode decides which diff callback goes to the superclass, which layout g inflates and checks, and
 * which branch of f fills a holder. Member mode reads each member's display remark from shared
 * preferences and sends remove taps to the LedgerDetailCallback. Log mode formats timestamps with
 * the two formatters, which only it creates.
 */
package com.galtenor.xiaogou.ui.collab

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.ListAdapter
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.databinding.ItemCollabMemberRowBinding
import app.databinding.SummaryItemBinding
import com.google.android.gms.internal.mlkit_vision_common.e4
import com.google.android.material.card.MaterialCardView
import com.galtenor.xiaogou.data.collab.CollabMember
import com.galtenor.xiaogou.data.collab.CollabOperationLog
import com.galtenor.xiaogou.data.collab.CollabUtil
import com.galtenor.xiaogou.ui.add.ItemDiffCallback
import com.galtenor.xiaogou.util.AppUtils
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * viewType 0 means members and any other value means logs. ledgerId and listener are set only in
 * member mode and the date formats only in log mode, and each branch dereferences its own fields
 * with !!.
 */
class CollabMemberLogAdapter constructor(
    private val viewType: Int,
    private val ledgerId: String?,
    val listener: LedgerDetailCallback?,
    private val shortDateFormat: SimpleDateFormat?,
    private val longDateFormat: SimpleDateFormat?
) : ListAdapter<Any, RecyclerView.ViewHolder>(
    if (viewType == 0) memberDiffCallback else logDiffCallback
) {
    constructor() : this(1, null, null, 
        SimpleDateFormat("M月d日 HH:mm", Locale.getDefault()),
        SimpleDateFormat("yyyy年M月d日 HH:mm", Locale.getDefault()))

    constructor(myRole: String, ledgerId: String, listener: LedgerDetailCallback) : this(0, ledgerId, listener, null, null)

    companion object {
        @JvmField
        val memberDiffCallback = ItemDiffCallback(7)
        // @JvmField exposes each callback as a plain static field for Java callers.
        @JvmField
        val logDiffCallback = ItemDiffCallback(8)
    }

    override fun onCreateViewHolder(group: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (this.viewType) {
            0 -> {
                val view = LayoutInflater.from(group.context).inflate(2131492985, group, false)
                // missingId is moved forward before each lookup, so the exception below names the
                // first required child that is absent.
                var missingId = 2131296739
                val removeButton = e4.a(view, 2131296739) as ImageView?
                if (removeButton != null) {
                    missingId = 2131297305
                    val avatarText = e4.a(view, 2131297305) as TextView?
                    if (avatarText != null) {
                        missingId = 2131297307
                        val infoText = e4.a(view, 2131297307) as TextView?
                        if (infoText != null) {
                            missingId = 2131297308
                            val nameText = e4.a(view, 2131297308) as TextView?
                            if (nameText != null) {
                                missingId = 2131297309
                                val roleText = e4.a(view, 2131297309) as TextView?
                                if (roleText != null) {
                                    // The card root and the five children found above are wrapped
                                    // in a CollabBillDao, which f reads back as the holder's
                                    // binding.
                                    val u = ItemCollabMemberRowBinding(view as MaterialCardView, removeButton, avatarText, infoText, nameText, roleText)
                                    return MaterialCardHolder(u)
                                }
                            }
                        }
                    }
                }
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
            }
            else -> {
                val view = LayoutInflater.from(group.context).inflate(2131492987, group, false)
                var missingId = 2131297430
                val titleText = e4.a(view, 2131297430) as TextView?
                if (titleText != null) {
                    missingId = 2131297593
                    val timeText = e4.a(view, 2131297593) as TextView?
                    if (timeText != null) {
                        missingId = 2131297648
                        val dotView = e4.a(view, 2131297648)
                        if (dotView != null) {
                            // A log row needs a title, a time and a dot view, and its root is cast
                            // to LinearLayout.
                            val u = SummaryItemBinding(view as LinearLayout, titleText, timeText, dotView)
                            return ItemHolder(u)
                        }
                    }
                }
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (viewType) {
            0 -> {
                val memberHolder = holder as MaterialCardHolder
                val member = getItem(position) as CollabMember
                val u = memberHolder.binding
                val c = memberHolder.itemView.context

                val prefs = c.getSharedPreferences("member_remarks", android.content.Context.MODE_PRIVATE)
                // The key has the form "remark_<ledgerId>_<userId>", so remarks are kept per
                // member per ledger, and an empty stored string is treated as no remark.
                val memberRemark = prefs.getString("remark_${ledgerId!!}_${member.userId}", null).takeIf { !it.isNullOrEmpty() }

                // 头像：取名字第一个字
                (u.avatarView as TextView).text = member.userName.trim().getOrNull(0)?.toString() ?: "?"
                (u.avatarView as TextView).let { avatarBg ->
                    val drawable = avatarBg.background as? GradientDrawable
                        ?: CollabUtil.createShapeDrawable(1)
                    // Masking the sign bit keeps the index non-negative for any hash: a hashCode
                    // of -1 becomes 2147483647, and 2147483647 % 8 gives 7, so the index stays
                    // within 0..7.
                    drawable.setColor(AppUtils.avatarColors[(member.userName.hashCode() and 0x7fffffff) % 8])
                    // When the view already has a GradientDrawable, that same drawable is
                    // recoloured and reassigned rather than replaced.
                    avatarBg.background = drawable
                }

                // 名字：有备注显示备注，无备注显示昵称
                (u.nameView as TextView).text = memberRemark ?: member.userName

                // 时间 / 原名
                val dateStr = java.text.SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(java.util.Date(member.joinedAt))
                (u.infoView as TextView).text = if (memberRemark != null) {
                    "原名：${member.userName} · 加入于 $dateStr"
                } else {
                    // Without a remark the nickname already fills the name line, so the info line
                    // shows only the join date; with a remark it also shows the original name.
                    CollabUtil.concat("加入于 ", dateStr)
                }

                // 角色
                val roleLabel = when (member.role) {
                    "owner" -> "创建者"
                    "admin" -> "管理员"
                    "member" -> "成员"
                    "viewer" -> "访客"
                    else -> member.role
                }
                (u.roleView as TextView).let { roleText ->
                    roleText.text = roleLabel
                    // Unknown roles fall back to the same grey pair as viewer, while the label
                    // above shows the raw role string.
                    val (bgColor, textColor) = when (member.role) {
                        "owner" -> Pair(Color.parseColor("#FFE0B2"), Color.parseColor("#E65100"))
                        "admin" -> Pair(Color.parseColor("#BBDEFB"), Color.parseColor("#1565C0"))
                        "member" -> Pair(Color.parseColor("#C8E6C9"), Color.parseColor("#2E7D32"))
                        "viewer" -> Pair(Color.parseColor("#E0E0E0"), Color.parseColor("#616161"))
                        else -> Pair(Color.parseColor("#E0E0E0"), Color.parseColor("#616161"))
                    }
                    val density = c.resources.displayMetrics.density
                    val corner = 3 * density
                    // A new drawable with 3 dp corners is made only when the view has no
                    // GradientDrawable; an existing one keeps its own corner radius.
                    val bg = roleText.background as? GradientDrawable
                        ?: GradientDrawable().apply { cornerRadius = corner }
                    bg.setColor(bgColor)
                    roleText.background = bg
                    roleText.setTextColor(textColor)
                }

                // 删除按钮
                (u.removeButton as android.widget.ImageView).apply {
                    // Visibility and the click listener are set again on every bind, so a reused
                    // holder never keeps another member's state.
                    visibility = View.VISIBLE
                    setOnClickListener { listener?.invoke(member) }
                }
            }
            else -> {
                val log = getItem(position) as CollabOperationLog
                val u = (holder as ItemHolder).binding
                // An empty detail shows only the user name. bill_delete joins name and detail with
                // no space and other actions use one space, so "X" with "y" gives "Xy" or "X y".
                u.titleText.text = if (log.detail.isEmpty()) log.userName
                    else if (log.action == "bill_delete") "${log.userName}${log.detail}"
                    else "${log.userName} ${log.detail}"
                val now = java.util.Calendar.getInstance()
                val logCal = java.util.Calendar.getInstance().apply { time = java.util.Date(log.createdAt) }
                // Only the calendar year is compared, so a log from the current year uses the
                // short format without a year and a log from any other year keeps it.
                val dateStr = if (now.get(java.util.Calendar.YEAR) == logCal.get(java.util.Calendar.YEAR))
                    shortDateFormat!!.format(java.util.Date(log.createdAt))
                else
                    longDateFormat!!.format(java.util.Date(log.createdAt))
                u.valueText.text = dateStr
                (u.divider as android.view.View).let { dot ->
                    val drawable = dot.background as? GradientDrawable
                        ?: CollabUtil.createShapeDrawable(1)
                    // bill_delete and ledger_dissolve share one colour and invite_create and
                    // owner_transfer share another. Unknown actions use the same grey as
                    // member_leave and invite_revoke.
                    drawable.setColor(
                        when (log.action) {
                            "bill_create" -> Color.parseColor("#64C28C")
                            "bill_update" -> Color.parseColor("#45B7D1")
                            "bill_delete" -> Color.parseColor("#C05B4D")
                            "member_join" -> Color.parseColor("#4E8B8A")
                            "member_leave" -> Color.parseColor("#98A3AE")
                            "member_remove" -> Color.parseColor("#C98A4B")
                            "member_role_change" -> Color.parseColor("#8577A8")
                            "invite_create" -> Color.parseColor("#B0854F")
                            "ledger_dissolve" -> Color.parseColor("#C05B4D")
                            "owner_transfer" -> Color.parseColor("#B0854F")
                            "invite_revoke" -> Color.parseColor("#98A3AE")
                            else -> Color.parseColor("#98A3AE")
                        }
                    )
                    dot.background = drawable
                }
            }
        }
    }
}
