/*
 * Performs one member action on the ledger detail screen, chosen by the kind given at
 * construction. Kind 0 edits a remark kept in local preferences, and kind 1 asks for confirmation
 * before transferring ownership. The role kinds call setRole at once, and removal goes through
 * confirmRemove. It always returns Unit to satisfy Function0<Any>.
 */
package com.galtenor.xiaogou.ui.collab

import androidx.appcompat.app.AlertDialog
import com.galtenor.xiaogou.data.collab.CollabMember

class MemberActionHandler(
    private val activity: LedgerDetailActivity,
    private val member: CollabMember,
    private val kind: Int
) : kotlin.jvm.functions.Function0<Any> {
    override fun invoke(): Any {
        when (kind) {
            // 0: 设置/修改备注
            0 -> {
                val prefs = activity.getSharedPreferences("member_remarks", android.content.Context.MODE_PRIVATE)
                // Remarks are stored per ledger and per member, so one user can have a different
                // remark in each ledger, and a missing entry fills the field with an empty string.
                val current = prefs.getString("remark_${activity.ledgerId}_${member.userId}", null) ?: ""
                val input = android.widget.EditText(activity).apply {
                    hint = "请输入备注名（留空清除）"
                    setText(current)
                    setPadding(48, 24, 48, 24)
                }
                AlertDialog.Builder(activity)
                    .setTitle("设置备注名")
                    .setMessage("为「${member.userName}」设置备注名，仅自己可见。\n备注名将显示在记账页面该成员的账单记录中（显示第一个字）。")
                    .setView(input)
                    .setPositiveButton("确定", CollabInputDialogListener(input, activity, member, 2))
                    .setNegativeButton("取消", null)
                    .show()
            }
            // 1: 转让账本所有权
            1 -> {
                AlertDialog.Builder(activity)
                    .setTitle("转让所有权")
                    .setMessage("确定将账本所有权转让给 ${member.userName}？转让后你将变为管理员。")
                    .setPositiveButton("确定转让", LedgerMemberDialogListener(activity, member, 0))
                    .setNegativeButton("取消", null)
                    .show()
            }
            // 2: 设为管理员
            2 -> activity.setRole(member.userId, "admin")
            // 3: 设为普通成员
            3 -> activity.setRole(member.userId, "member")
            // 4: 设为只读
            4 -> activity.setRole(member.userId, "viewer")
            // 5: 移除成员
            5 -> activity.confirmRemove(member)
            // 6: 设为普通成员
            6 -> activity.setRole(member.userId, "member")
            // 7: 设为只读
            7 -> activity.setRole(member.userId, "viewer")
            // 其余: 移除成员
            else -> activity.confirmRemove(member)
        }
        return kotlin.Unit
    }
}
