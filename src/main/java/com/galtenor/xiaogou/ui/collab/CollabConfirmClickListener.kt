/*
 * Runs the confirm action of several dialogs. kind chooses the action and decides how first and
 * second are cast. Most branches launch a suspend call on their owner's coroutine scope, so the
 * dialog callback returns at once. The colour branch uses the clicked index which to pick from the
 * item array, and the two input branches read an EditText. Only the personal-ledger rename writes
 * state directly: it updates the in-memory name, the per-user preferences and AddRecordWidget.
 */
package com.galtenor.xiaogou.ui.collab

import android.content.Context
import android.content.DialogInterface
import android.widget.EditText
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.galtenor.xiaogou.data.collab.CollabBill
import com.galtenor.xiaogou.data.collab.CollabSettlement
import com.galtenor.xiaogou.data.collab.LedgerModeStore
import com.galtenor.xiaogou.widget.WidgetUpdater
import kotlinx.coroutines.launch

/**
 * 统一处理各种确认操作的弹窗回调。
 * mode 0: 删除账单 (CollabBillDetailActivity)
 * mode 1: 保存可用次数 (InviteCodeSheet)
 * mode 2: 撤销邀请码 (InviteManageSheet)
 * mode 3: 选择颜色 (LedgerDetailActivity)
 * mode 4: 确认撤销结算 (SettlementHistoryActivity)
 * 其他: 确认重命名个人账本 (LedgerManageActivity)
 */
class CollabConfirmClickListener(
    private val first: Any,
    private val kind: Int,
    private val second: Any,
) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface?, which: Int) {
        when (kind) {
            4 -> {
                val activity = first as SettlementHistoryActivity
                val s = second as CollabSettlement
                activity.lifecycleScope.launch {
                    activity.revokeSettlement(s)
                }
            }
            3 -> {
                val items = first as Array<String>
                val activity = second as LedgerDetailActivity
                // which is the index of the tapped item, so items must be the same array the
                // dialog shows. For example, which 2 applies items[2].
                val color = items[which]
                activity.lifecycleScope.launch {
                    activity.applyCoverColor(color)
                }
            }
            2 -> {
                val sheet = first as InviteManageSheet
                val code = second as String
                sheet.scope.launch {
                    revokeCodeResult(sheet, code)
                }
            }
            1 -> {
                val input = first as EditText
                val sheet = second as InviteCodeSheet
                // Non-numeric or empty input gives null, and nothing is saved. Negative numbers
                // such as "-1" still parse and are passed on.
                val count = input.text.toString().trim().toIntOrNull()
                if (count != null) {
                    sheet.viewLifecycleOwner.lifecycleScope.launch {
                        sheet.updateUses(count)
                    }
                }
            }
            0 -> {
                val activity = first as CollabBillDetailActivity
                val bill = second as CollabBill
                // Deletion runs in the activity's lifecycleScope, so it is cancelled if the
                // activity is destroyed before it finishes.
                activity.lifecycleScope.launch {
                    activity.performDelete(bill)
                }
            }
            else -> {
                val input = first as EditText
                val activity = second as LedgerManageActivity
                val name = input.text.toString().trim()
                if (name.isEmpty()) {
                    Toast.makeText(activity, "名称不能为空", Toast.LENGTH_SHORT).show()
                } else {
                    // 个人账本名最多保留 20 个字符
                    var trimmed = name.trim()
                    if (trimmed.isNotEmpty()) {
                        if (trimmed.length > 20) {
                            trimmed = trimmed.substring(0, 20)
                        }
                        val context = LedgerModeStore.appContext
                        // The name is persisted, re-read into LedgerModeStore and the widget
                        // refreshed only when an app context exists and a user id is set. The
                        // preference key is per user; for example, user "u9" gives
                        // personal_name_u9.
                        if (context != null && !LedgerModeStore.userId.isBlank()) {
                            context.getSharedPreferences("ledger_mode", Context.MODE_PRIVATE).edit()
                                .putString("personal_name_" + LedgerModeStore.userId, trimmed).apply()
                            LedgerModeStore.refreshPersonalName()
                            WidgetUpdater.refresh(context)
                            Toast.makeText(activity, "已重命名为「$trimmed」", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
        }
    }
}
