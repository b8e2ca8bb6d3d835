/*
 * Handles the confirm button of text-input dialogs in the collaboration screens. kind chooses what
 * the text is applied to: it is appended to a bill's note, handed to a single settlement
 * confirmation, or stored as a member's remark name. target and payload change meaning with kind.
 * The secondary constructor builds the settlement case by passing the activity as target and the
 * item as payload.
 */
package com.galtenor.xiaogou.ui.collab

import android.content.Context
import android.content.DialogInterface
import android.widget.EditText
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.galtenor.xiaogou.data.collab.CollabBill
import com.galtenor.xiaogou.data.collab.CollabMember
import com.galtenor.xiaogou.data.collab.SettlementItem
import kotlinx.coroutines.launch

/**
 * 协作模式下的多场景弹窗输入处理适配器
 * 0: 追加账单备注
 * 1: 结算确认操作
 * 其他: 设置成员备注名
 */
class CollabInputDialogListener(
    private val input: EditText,
    private val target: Any?,
    private val payload: Any?,
    private val kind: Int,
) : DialogInterface.OnClickListener {

    constructor(activity: SettlementActivity, item: SettlementItem, input: EditText) : this(input, activity, item, 1)

    override fun onClick(di: DialogInterface?, ps: Int) {
        when (kind) {
            0 -> {
                val bill = target as CollabBill
                val activity = payload as CollabBillDetailActivity
                val comment = input.text.toString().trim()
                // Input that is blank after trimming leaves the note untouched. For example, an
                // existing note "lunch " with input " paid" saves "lunch\npaid".
                if (comment.isNotEmpty()) {
                    // 已有备注时换行追加
                    val note = if (!bill.note.isBlank()) "${bill.note.trim()}\n$comment" else comment
                    activity.lifecycleScope.launch {
                        activity.saveNote(bill, note)
                    }
                }
            }
            1 -> {
                val activity = target as SettlementActivity
                val item = payload as SettlementItem
                activity.lifecycleScope.launch {
                    // The EditText itself is passed on, so confirmSingleSettlement reads the input
                    // rather than this listener.
                    activity.confirmSingleSettlement(item, input)
                }
            }
            else -> {
                val activity = target as LedgerDetailActivity
                val m = payload as CollabMember
                val remark = input.text.toString().trim()
                // Remarks are stored in local preferences under a key for each ledger and member.
                // For example, ledger "L1" and user "u9" give remark_L1_u9. Empty input removes
                // the key instead of storing a value.
                val prefs = activity.getSharedPreferences("member_remarks", Context.MODE_PRIVATE)
                val ledgerId = activity.ledgerId
                val userId = m.userId
                if (remark.isEmpty()) {
                    prefs.edit().remove("remark_${ledgerId}_$userId").apply()
                } else {
                    prefs.edit().putString("remark_${ledgerId}_$userId", remark).apply()
                }
                // Every row is redrawn; this step does nothing if membersAdapter is null.
                activity.membersAdapter?.notifyDataSetChanged()
                Toast.makeText(activity, if (remark.isEmpty()) "已清除备注名" else "备注名已设为「$remark」", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
