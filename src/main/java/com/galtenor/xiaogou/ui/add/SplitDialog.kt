/*
 * Shows a full-screen dialog that divides a bill's total among the selected collaboration members,
 * with the total held in cents. It offers three modes: equal shares, yuan amounts typed per
 * member, or weights typed per member. The constructor inflates the layout and binds the required
 * views. onCreate wires the listeners and ends with setSplitMode, and every mode change runs
 * refreshSplit, which rewrites the summary and pushes the computed shares to MemberSplitAdapter.
 * The selection set and the amounts and weights maps, all keyed by userId, live here, and the
 * adapter and the click listeners are each handed this dialog.
 */
package com.galtenor.xiaogou.ui.add

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.internal.mlkit_vision_common.e4
import com.google.android.gms.internal.mlkit_vision_common.j3
import com.google.android.material.button.MaterialButton
import com.galtenor.xiaogou.R
import com.galtenor.xiaogou.data.collab.CollabMember
import com.galtenor.xiaogou.util.AppUtils
import app.databinding.DialogSplitBinding
import kotlin.math.abs

/**
 * totalAmount is in cents, since it is always divided by 100 for display. initialAmounts holds raw
 * yuan text and initialWeights holds raw weight text, both per userId. When initialSelectedOnly is
 * false, an empty initialSelected means that every member gets selected in onCreate.
 */
class SplitDialog(
    context: Context,
    val members: List<CollabMember>,
    val totalAmount: Long,
    val payerId: String,
    initialMode: String,
    initialSelected: LinkedHashSet<String>,
    initialAmounts: LinkedHashMap<String, String>,
    initialWeights: LinkedHashMap<String, String>,
    val initialSelectedOnly: Boolean,
    val callback: AddRecordAction2
) : Dialog(context) {

    val binding: DialogSplitBinding
    /**
     * Only "amount" and "ratio" are recognised. Any other value, including an unknown one, is
     * handled as an equal split.
     */
    var mode: String = initialMode
    /**
     * These copies mean the dialog's edits never touch the caller's collections. amounts and
     * weights keep the raw typed text, which is parsed again on every refresh.
     */
    val selectedMemberIds = LinkedHashSet(initialSelected)
    val amounts = HashMap(initialAmounts)
    val weights = HashMap(initialWeights)

    init {
        // The layout is inflated without a parent. Each required child is looked up by id, and a
        // missing one fails construction with the resource name in the message.
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_split, null, false)
        val btnApplyDiff = e4.a(view, R.id.btnApplyDiff) as MaterialButton?
            ?: throw missingView(view, R.id.btnApplyDiff)
        val btnConfirm = e4.a(view, R.id.btnConfirm) as MaterialButton?
            ?: throw missingView(view, R.id.btnConfirm)
        val ivClose = e4.a(view, R.id.ivClose) as ImageView?
            ?: throw missingView(view, R.id.ivClose)
        val rvMembers = e4.a(view, R.id.rvMembers) as RecyclerView?
            ?: throw missingView(view, R.id.rvMembers)
        val tvModeAmount = e4.a(view, R.id.tvModeAmount) as TextView?
            ?: throw missingView(view, R.id.tvModeAmount)
        val tvModeEqual = e4.a(view, R.id.tvModeEqual) as TextView?
            ?: throw missingView(view, R.id.tvModeEqual)
        val tvModeRatio = e4.a(view, R.id.tvModeRatio) as TextView?
            ?: throw missingView(view, R.id.tvModeRatio)
        val tvSummary = e4.a(view, R.id.tvSummary) as TextView?
            ?: throw missingView(view, R.id.tvSummary)
        val tvTotal = e4.a(view, R.id.tvTotal) as TextView?
            ?: throw missingView(view, R.id.tvTotal)
        binding = DialogSplitBinding(
            view as LinearLayout,
            btnApplyDiff,
            btnConfirm,
            ivClose,
            rvMembers,
            tvModeAmount,
            tvModeEqual,
            tvModeRatio,
            tvSummary,
            tvTotal
        )
    }

    private fun missingView(view: View, id: Int): NullPointerException =
        NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before setContentView, because a window feature cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(binding.root)

        window?.let { w ->
            w.setBackgroundDrawable(ColorDrawable(Color.WHITE))
            w.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
            // Resize mode lets the keyboard shrink the layout instead of covering the member input
            // rows.
            w.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }

        // This runs before setSplitMode so that the first refresh already sees the default of all
        // members selected. With initialSelectedOnly true, an empty selection is kept and the
        // summary says that nothing is split.
        if (!initialSelectedOnly && selectedMemberIds.isEmpty()) {
            for (member in members) {
                selectedMemberIds.add(member.userId)
            }
        }

        binding.ivClose.setOnClickListener(SplitDialogButtonListener(0, this))
        binding.rvMembers.layoutManager = LinearLayoutManager(context)
        binding.rvMembers.adapter = MemberSplitAdapter(this)
        binding.tvModeEqual.setOnClickListener(SplitDialogButtonListener(1, this))
        binding.tvModeAmount.setOnClickListener(SplitDialogButtonListener(2, this))
        binding.tvModeRatio.setOnClickListener(SplitDialogButtonListener(3, this))
        // For example, 1234 cents displays as ¥12.34.
        binding.tvTotal.text = String.format("¥%.2f", totalAmount / 100.0)
        binding.btnConfirm.setOnClickListener(AddRecordAction2(this, 10)::invoke)
        // This is the last step, so the first highlight and summary run only after the views,
        // listeners and adapter all exist.
        setSplitMode(mode)
    }

    /**
     * All three chips are reset before one is highlighted, so exactly one chip looks active and an
     * unknown mode lights the equal chip. Every row is then rebound and the summary is recomputed.
     */
    fun setSplitMode(mode: String) {
        this.mode = mode

        val buttons = arrayOf(binding.tvModeEqual, binding.tvModeAmount, binding.tvModeRatio)
        for (btn in buttons) {
            btn.setBackgroundResource(0)
            btn.setTextColor(AppUtils.resolveCategoryIcon(context, R.color.text_secondary))
        }

        val activeBtn = when (mode) {
            "amount" -> binding.tvModeAmount
            "ratio" -> binding.tvModeRatio
            else -> binding.tvModeEqual
        }
        activeBtn.setBackgroundResource(R.drawable.bg_chip_active)
        activeBtn.setTextColor(Color.WHITE)

        binding.rvMembers.adapter?.notifyDataSetChanged()
        refreshSplit()
    }

    /** A row tap adds or removes the member, then the rows and the summary follow. */
    fun toggleMember(userId: String) {
        if (!selectedMemberIds.remove(userId)) selectedMemberIds.add(userId)
        binding.rvMembers.adapter?.notifyDataSetChanged()
        refreshSplit()
    }

    fun refreshSplit() {
        val selectedMembers = getSelectedMembers()

        // The apply-difference button is hidden and its listener cleared on every pass. It
        // reappears only when the amount branch finds a gap that showDifference can place on the
        // payer.
        binding.btnApplyDiff.visibility = View.GONE
        binding.btnApplyDiff.setOnClickListener(null)

        // With nobody selected, no shares are computed in any mode; only the summary and the rows
        // are refreshed.
        if (selectedMembers.isEmpty()) {
            binding.tvSummary.text = "未选择参与成员，本账单将不进行分摊"
            binding.rvMembers.adapter?.notifyDataSetChanged()
            return
        }

        when (mode) {
            "amount" -> {
                var totalSplit = 0L
                var allEntered = true

                for (member in selectedMembers) {
                    val amtStr = amounts[member.userId] ?: ""
                    // Blank, non-numeric or negative text counts as not entered. For example,
                    // "50.5" becomes 5050 cents, while "-3" is treated as missing.
                    val amount = amtStr.trim().toDoubleOrNull()
                    // Amounts are entered in yuan and summed in cents
                    val cents = if (amount == null || amount < 0) null else Math.round(amount * 100)

                    if (cents == null) {
                        allEntered = false
                    } else {
                        totalSplit += cents
                    }
                }

                // A single missing amount stops at a prompt, so no partial total is ever shown.
                if (!allEntered) {
                    binding.tvSummary.text = "请为每位参与成员填写金额（元）"
                    return
                }

                // For example, with a total of 10000 and entries "30" and "50.5", totalSplit is
                // 8050 and diff is 1950: the amounts are ¥19.50 short. A negative diff means the
                // entries exceed the bill.
                val diff = totalAmount - totalSplit

                if (diff == 0L) {
                    binding.tvSummary.text = String.format("已分配 ¥%.2f，与账单总额一致", totalSplit / 100.0)
                    return
                }

                if (diff > 0) {
                    binding.tvSummary.text = String.format("已分配 ¥%.2f / ¥%.2f，还差 ¥%.2f", totalSplit / 100.0, totalAmount / 100.0, diff / 100.0)
                    showDifference(diff)
                } else {
                    binding.tvSummary.text = String.format("已分配 ¥%.2f，超出账单总额 ¥%.2f", totalSplit / 100.0, (-diff) / 100.0)
                    showDifference(diff)
                }
            }

            "ratio" -> updateRatioSplit(selectedMembers)

            else -> {
                val ids = ArrayList<String>(selectedMembers.size)
                for (m in selectedMembers) {
                    ids.add(m.userId)
                }
                // The per-member shares handed to the rows come from j3.a. The per and remainder
                // values below only feed the summary text.
                val splits = j3.a(ids, totalAmount, payerId)

                // For example, 1000 cents among 3 people gives 333 each with a remainder of 1
                // cent, which the text assigns to the payer label. 900 cents among 3 gives no
                // remainder, so the shorter text is used.
                val per = totalAmount / selectedMembers.size
                val payer = findPayerMember()
                // At this point at least one member is selected, so findPayerMember returns
                // someone and the label is not empty.
                val payerLabel = if (payer != null) describeMember(payer) else ""
                val remainder = totalAmount - per * selectedMembers.size

                binding.tvSummary.text = if (remainder > 0) {
                    String.format("${selectedMembers.size} 人均摊，每人 ¥%.2f，零头 $remainder 分由 %s 承担", per / 100.0, payerLabel)
                } else {
                    String.format("${selectedMembers.size} 人均摊，每人 ¥%.2f", per / 100.0)
                }

                val adapter = binding.rvMembers.adapter as? MemberSplitAdapter
                adapter?.let {
                    it.equalShares = splits
                    it.ratioShares = null
                    it.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Parses each selected member's weight, then passes the ids, the weights and the total to j3.b
     * for the row shares. For example, weights "1" and "2" give a total of 3.0, shown in the
     * summary as 3.00.
     */
    fun updateRatioSplit(selectedMembers: ArrayList<CollabMember>) {
        val weightMap = LinkedHashMap<String, Double>()
        var allEntered = true
        var totalWeight = 0.0

        for (member in selectedMembers) {
            val rawWeight = weights[member.userId] ?: ""
            val weight = rawWeight.trim().toDoubleOrNull()

            // A zero weight is accepted for a single member, but a blank, non-numeric or negative
            // weight blocks the whole split.
            if (weight == null || weight < 0) {
                allEntered = false
            } else {
                weightMap[member.userId] = weight
                totalWeight += weight
            }
        }

        val adapter = binding.rvMembers.adapter as? MemberSplitAdapter

        if (!allEntered) {
            binding.tvSummary.text = "请为每位参与成员填写权重（数字，如 1、2、30）"
            adapter?.updateRatioLabels(null)
            return
        }

        // This catches the case where every weight is "0": each one passes the check above, but
        // the sum is 0.0.
        if (totalWeight <= 0) {
            binding.tvSummary.text = "权重合计需大于 0"
            adapter?.updateRatioLabels(null)
            return
        }

        val ids = ArrayList<String>(selectedMembers.size)
        for (m in selectedMembers) {
            ids.add(m.userId)
        }
        val splits = j3.b(ids, weightMap, totalAmount, payerId)
        val payer = findPayerMember()
        val payerLabel = if (payer != null) describeMember(payer) else ""

        binding.tvSummary.text = String.format("权重合计 %.2f，按比例切分，零头由 %s 承担", totalWeight, payerLabel)
        adapter?.updateRatioLabels(splits)
    }

    /**
     * The result follows the order of members, not the order of selection. Selected ids that match
     * no member are left out.
     */
    fun getSelectedMembers(): ArrayList<CollabMember> {
        val list = ArrayList<CollabMember>()

        for (member in members) {
            if (selectedMemberIds.contains(member.userId)) {
                list.add(member)
            }
        }

        return list
    }

    /**
     * Returns the payer only if the payer is selected; otherwise it returns the first selected
     * member in members order. It returns null when nothing is selected.
     */
    fun findPayerMember(): CollabMember? {
        if (selectedMemberIds.isEmpty()) return null

        val payer = members.firstOrNull { it.userId == payerId && selectedMemberIds.contains(it.userId) }
        if (payer != null) return payer

        return members.firstOrNull { selectedMemberIds.contains(it.userId) }
    }

    fun describeMember(member: CollabMember): String {
        return AppUtils.getMemberDisplayName(context, member.ledgerId, member.userId, member.userName)
    }

    /**
     * Offers to fold the whole difference into the amount of the member chosen by findPayerMember.
     * That amount is parsed the same way as in refreshSplit, and blank text counts as 0.
     */
    fun showDifference(difference: Long) {
        val payer = findPayerMember() ?: return

        val amtStr = amounts[payer.userId] ?: ""
        val amount = amtStr.trim().toDoubleOrNull()
        val cents = if (amount == null || amount < 0) null else Math.round(amount * 100)
        val current = cents ?: 0L
        val newValue = current + difference

        // For example, a payer entry of "20" (2000 cents) with a difference of -2500 would give
        // -500, so the button stays hidden. A difference of 1950 would give 3950, and the button
        // is shown.
        if (newValue < 0) {
            binding.btnApplyDiff.visibility = View.GONE
            return
        }

        // abs is used because the difference is negative when the entries exceed the bill; the
        // button text shows only the size of the gap.
        binding.btnApplyDiff.text = String.format("将差额 ¥%.2f 计入%s", abs(difference) / 100.0, describeMember(payer))
        binding.btnApplyDiff.visibility = View.VISIBLE
        // The listener captures the payer, the current cents and the difference at this moment.
        // The next refresh clears it and may replace it with fresh values.
        binding.btnApplyDiff.setOnClickListener(DifferenceClickListener(this, payer, current, difference))
    }
}
