/*
 * Handles settlement-screen menu actions chosen by which. 0 closes the screen and 1 opens
 * SettlementHistoryActivity for the same ledger. 2 asks for confirmation before marking everything
 * settled. Any other value copies a text list of the pending settlements to the clipboard.
 */
package com.galtenor.xiaogou.ui.collab

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.view.View
import android.widget.Toast
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class SettlementMenuListener(
    private val activity: SettlementActivity,
    private val which: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        val a = activity
        when (which) {
            0 -> a.finish()
            1 -> {
                val id = a.ledgerId
                Intent(a, SettlementHistoryActivity::class.java).apply {
                    putExtra("ledger_id", id)
                    a.startActivity(this)
                }
            }
            2 -> MaterialAlertDialogBuilder(a).apply {
                setTitle("全部标记已结算")
                setMessage("确认所有款项均已收到？将生成结算记录（账单分摊明细保留），之后可在「结算记录」中撤销。")
                // Confirming goes to ConfirmActionListener with code 1. Cancel has no listener.
                setPositiveButton("确认结清", CollabDialogClickListener(1, a))
                setNegativeButton("取消", null)
            }.show()
            else -> if (a.settlements.isEmpty()) Toast.makeText(a, "当前没有待结算款项", Toast.LENGTH_SHORT).show() else {
                val total = a.settlements.sumOf { it.amount }
                val text = buildString {
                    append("【小狗不记账 · 结算清单】\n")
                    // Lines are numbered from 1, e.g. "1. A → B  ¥12.50", and the total follows on
                    // its own line.
                    a.settlements.forEachIndexed { i, s -> append("${i + 1}. %s → %s  ¥%.2f\n".format(s.fromName, s.toName, s.amount)) }
                    append("合计：¥%.2f".format(total))
                }
                (a.getSystemService(ClipboardManager::class.java))?.setPrimaryClip(ClipData.newPlainText("结算清单", text))
                Toast.makeText(a, "结算文案已复制，可直接粘贴到微信", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
