/*
 * Dispatches clicks from the ledger detail screen by an action number fixed at construction,
 * running every branch against the given LedgerDetailActivity. Some branches only navigate or
 * finish. Others open dialogs whose buttons hand off to CollabConfirmClickListener,
 * CollabDialogClickListener, LedgerEditClickListener or a new instance of this class, so leaving a
 * ledger goes through action 4 and then action 1. Actions 0 and 1 start the activity's suspend
 * work in its lifecycleScope, so that work is cancelled if the activity is destroyed.
 */
package com.galtenor.xiaogou.ui.collab

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.lifecycle.lifecycleScope
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * One instance serves one control: actionId picks the branch, and any number not matched below
 * opens the operation log.
 */
class LedgerDetailClickListener(val activity: LedgerDetailActivity, val actionId: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        // with(activity) makes ledgerId, ledgerName, binding and the other bare names resolve on
        // the activity, and this inside the branches is the activity itself.
        with(activity) {
            when (actionId) {
                3 -> {
                    startActivity(
                        Intent(this, MemberRankActivity::class.java).putExtra(
                            "ledger_id",
                            ledgerId
                        )
                    )
                }
                7 -> {
                    // Each known hex string in coverColors is shown as its label and any other
                    // string is shown raw, both prefixed by two spaces. The picked index goes to
                    // CollabConfirmClickListener along with the same list, so labels and colours
                    // stay aligned by position.
                    MaterialAlertDialogBuilder(this).setTitle("选择封面色")
                        .setItems(
                            coverColors.map { str ->
                                when (str) {
                                    "#B0854F" -> "铜色"
                                    "#6B5EA0" -> "暮紫"
                                    "#5B7FA6" -> "雾蓝"
                                    "#5F8A6A" -> "苔绿"
                                    "#C05B4D" -> "朱砂"
                                    "#C98A4B" -> "蜜蜡"
                                    "#4E8B8A" -> "松青"
                                    "#8577A8" -> "灰紫"
                                    else -> str
                                }.let { "  " + it }
                            }.toTypedArray(), CollabConfirmClickListener(coverColors, 3, this)
                        )
                        .setNegativeButton("取消", null as DialogInterface.OnClickListener?).show()
                }
                9 -> {
                    val invitePanel = InviteManageSheet().apply {
                        // The sheet reads the id under the key ledgerId, unlike the activities
                        // started here, which use ledger_id.
                        arguments = Bundle().apply { putString("ledgerId", this@with.ledgerId) }
                    }
                    invitePanel.show(supportFragmentManager, "invite_manage")
                }
                10 -> {
                    // The suggested name is ledgerName, the fixed infix, today's date as yyyyMMdd
                    // and .csv; exportLauncher receives only this name.
                    val fileName = ledgerName + "_账单_" +
                            SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(Date()) + ".csv"
                    exportLauncher.launch(fileName)
                }
                6 -> {
                    // Only the positive button acts; cancelling or dismissing leaves the ledger
                    // untouched.
                    MaterialAlertDialogBuilder(this).setTitle("解散账本")
                        .setMessage("确定解散该账本？所有数据将被删除且不可恢复。")
                        .setPositiveButton(
                            "确定解散",
                            CollabDialogClickListener(0, this)
                        )
                        .setNegativeButton("取消", null as DialogInterface.OnClickListener?).show()
                }
                4 -> {
                    val AlertDialog = AlertDialog.Builder(this)
                        .setTitle("⚠️ 退出账本")
                        .setMessage("确定退出「$ledgerName」？\n\n退出后将产生以下影响：\n• 你将无法再查看和编辑该账本的所有账单\n• 你在该账本中的记账记录仍保留，但你无法再修改\n• 需要由账本成员再次邀请才能重新加入\n\n此操作不可撤销，请谨慎确认。")
                        .setPositiveButton("确认退出", null as DialogInterface.OnClickListener?)
                        .setNegativeButton("取消", null as DialogInterface.OnClickListener?)
                        .create()
                    // The dialog must be shown before getButton is called, because its buttons do
                    // not exist until then.
                    AlertDialog.show()
                    val red_status = 0xFFFF5252.toInt()
                    // -1 is the positive button, recoloured with an ARGB int.
                    AlertDialog.getButton(-1).setTextColor(red_status)
                    // Replaces the button's default dismissing handler
                    AlertDialog.getButton(-1).setOnClickListener(LedgerDetailClickListener(this, 1))
                }
                5 -> {
                    val editText = EditText(this).apply {
                        setText(binding.nameView.text)
                        setPadding(48, 24, 48, 24)
                    }
                    MaterialAlertDialogBuilder(this).setTitle("重命名账本")
                        .setView(editText)
                        .setPositiveButton("确定", LedgerEditClickListener(editText, this, 0))
                        .setNegativeButton("取消", null as DialogInterface.OnClickListener?).show()
                }
                8 -> {
                    val editText2 = EditText(this).apply {
                        inputType =
                                android.text.InputType.TYPE_CLASS_NUMBER or android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL
                        hint = "请输入月度预算金额（0 = 不设置）"
                        // A budget of zero or less leaves the field empty, so the hint shows
                        // instead of 0.0.
                        setText(if (monthlyBudget > 0.0) monthlyBudget.toString() else "")
                        setPadding(48, 24, 48, 24)
                    }
                    MaterialAlertDialogBuilder(this).setTitle("设置月度预算")
                        .setMessage("本月支出达到预算的80%时橙色预警，超出时红色提示。")
                        .setView(editText2)
                        .setPositiveButton("确定", LedgerEditClickListener(editText2, this, 1))
                        .setNegativeButton("取消", null as DialogInterface.OnClickListener?).show()
                }
                0 -> {
                    lifecycleScope.launch { generateInviteCode(50) }
                }
                1 -> {
                    lifecycleScope.launch { leaveLedgerAndExit() }
                }
                // Closes the detail screen without any other work.
                2 -> finish()
                11 -> {
                    startActivity(
                        Intent(this, SettlementActivity::class.java).putExtra(
                            "ledger_id",
                            ledgerId
                        )
                    )
                }
                else -> {
                    startActivity(
                        Intent(
                            this,
                            OperationLogActivity::class.java
                        ).putExtra("ledger_id", ledgerId)
                    )
                }
            }
        }
    }
}
