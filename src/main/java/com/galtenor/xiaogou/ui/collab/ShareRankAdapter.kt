/*
 * Binds a ranked list of member shares into rows. g inflates the row layout and collects six child
 * views, and f fills one row from items[position]. maxShare and totalAmount are set alongside
 * items and scale each row's progress bar and percentage. a() reports items.size as the row count.
 */
package com.galtenor.xiaogou.ui.collab

import androidx.recyclerview.widget.RecyclerView
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.google.android.gms.internal.mlkit_vision_common.e4
import com.galtenor.xiaogou.data.collab.CollabUtil
import com.galtenor.xiaogou.data.collab.MemberRank
import app.databinding.ItemShareRankBinding

class ShareRankAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Divisor for the progress bar: borne 30 with maxShare 60 gives 50. A value of zero or below
     * gives 0.
     */
    var maxShare = 0.0
    /**
     * Divisor for the share percentage: borne 25 of totalAmount 100 shows 25%. A value of zero or
     * below shows 0%.
     */
    var totalAmount = 0.0
    val items = ArrayList<MemberRank>()

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val v = holder as LinearRowHolder
        val r = items[position]
        val b = v.binding
        b.rank.text = (position + 1).toString()
        // Only the first three positions get medal colours, and only when the member's borne
        // amount is positive. A zero share keeps the grey badge even at position 0.
        val rankBg = when {
            r.borne <= 0.0 -> "#FFEBECEF"
            position == 0 -> "#B0854F"   // 第1名：金色
            position == 1 -> "#A9B0B8"   // 第2名：银色
            position == 2 -> "#B08968"   // 第3名：铜色
            else -> "#FFEBECEF"          // 第4名起：浅灰
        }
        val rankDrawable = CollabUtil.createShapeDrawable(1)
        rankDrawable.setColor(Color.parseColor(rankBg))
        val rank = b.rank
        rank.background = rankDrawable
        // The conditions match the background choice above, so white text appears only on medal
        // backgrounds and grey badges get the darker text.
        val rankTextColor = when {
            position < 3 && r.borne > 0.0 -> "#FFFFFFFF"
            else -> "#FF8A9099"
        }
        rank.setTextColor(Color.parseColor(rankTextColor))
        b.name.text = r.userName
        b.role.text = when (r.role) {
            "owner" -> "创建者"
            "admin" -> "管理员"
            "viewer" -> "旁观者"
            else -> "成员"
        }
        b.amount.text = "¥%.2f".format(r.borne)
        // maxShare and totalAmount are read through the holder's adapter reference, not from this
        // instance directly.
        val adapter = v.parent
        b.progress.progress = if (adapter.maxShare <= 0.0) 0 else ((r.borne / adapter.maxShare) * 100).toInt()
        val percent = if (adapter.totalAmount <= 0.0) 0.0 else r.borne / adapter.totalAmount * 100
        b.detail.text = "垫付 ¥%.2f · %d 笔 · 占比 %.0f%%".format(r.paid, r.count, percent)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(2131492986, parent, false)
        // Tracks which child id is being looked up, for the error message
        var missingId = 2131297007
        // Each lookup runs only if the previous one returned non-null, so the first absent view
        // stops the chain before the binding is built.
        val progress = e4.a(view, 2131297007) as ProgressBar?
        if (progress != null) {
            missingId = 2131297394
            val amount = e4.a(view, 2131297394) as TextView?
            if (amount != null) {
                missingId = 2131297486
                val name = e4.a(view, 2131297486) as TextView?
                if (name != null) {
                    missingId = 2131297512
                    val rank = e4.a(view, 2131297512) as TextView?
                    if (rank != null) {
                        missingId = 2131297547
                        val role = e4.a(view, 2131297547) as TextView?
                        if (role != null) {
                            missingId = 2131297573
                            val detail = e4.a(view, 2131297573) as TextView?
                            if (detail != null) {
                                val binding = ItemShareRankBinding(
                                    view as LinearLayout, progress, amount, name, rank, role, detail
                                )
                                return LinearRowHolder(this, binding)
                            }
                        }
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }
}
