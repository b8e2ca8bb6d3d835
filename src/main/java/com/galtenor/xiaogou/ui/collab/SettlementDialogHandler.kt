/*
 * A single lambda whose behaviour is chosen by kind. target is cast to the type each branch
 * expects, so a mismatched kind and target throws ClassCastException. Only kind 0 returns a real
 * value, a Pair of the key and its number. Every other branch works by side effect and returns
 * Unit.
 */
package com.galtenor.xiaogou.ui.collab

import android.view.View
import android.widget.EditText
import com.galtenor.xiaogou.data.collab.CollabSettlement
import com.galtenor.xiaogou.data.collab.SettlementItem
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import org.json.JSONObject

/**
 * kind 0: 读取分摊金额；1: 刷新操作日志；2: 确认收款对话框；其余: 撤销结算对话框。
 */
class SettlementDialogHandler(private val kind: Int, private val target: Any?) : (Any?) -> Any {
    override fun invoke(any: Any?): Any {
        when (kind) {
            0 -> {
                val key = any as String
                val obj = target as JSONObject
                // optDouble yields 0.0 when the key is absent or not numeric, so a missing share
                // reads as zero.
                return Pair(key, obj.optDouble(key, 0.0))
            }
            1 -> {
                val list = any as List<Any>
                val activity = target as OperationLogActivity
                activity.logAdapter.submitList(list)
                // The empty view and the list are switched as opposites, so exactly one of them is
                // visible.
                activity.binding.emptyView.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
                activity.binding.recycler.visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
            }
            2 -> {
                val item = any as SettlementItem
                val activity = target as SettlementActivity
                // The same EditText goes to the builder and to ConfirmReceiptListener, which is
                // how the typed note reaches the confirm handler.
                val input = EditText(activity)
                input.hint = "备注（选填，如：微信转账）"
                input.setPadding(48, 24, 48, 24)
                val builder = MaterialAlertDialogBuilder(activity)
                builder.setTitle("确认收款")
                // The amount is shown with two decimals, e.g. 12.5 becomes ¥12.50.
                builder.setMessage("确认已收到「%s」转账 ¥%.2f？".format(item.fromName, item.amount))
                builder.setView(input)
                builder.setPositiveButton("确认收款", CollabInputDialogListener(activity, item, input))
                builder.setNegativeButton("取消", null)
                builder.show()
            }
            else -> {
                val settlement = any as CollabSettlement
                val activity = target as SettlementHistoryActivity
                val builder = MaterialAlertDialogBuilder(activity)
                builder.setTitle("撤销结算")
                builder.setMessage("撤销「${settlement.fromUserName} → ${settlement.toUserName} ¥%.2f」这条还款记录？撤销后该金额将重新回到待结算。"
                    .format(settlement.amount))
                // Action code 4 and the settlement go to DialogActionListener for the confirm
                // entry. The cancel entry gets no listener.
                builder.setPositiveButton("确认撤销", CollabConfirmClickListener(activity, 4, settlement))
                builder.setNegativeButton("取消", null)
                builder.show()
            }
        }
        return Unit
    }
}
