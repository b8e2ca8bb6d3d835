/*
 * Invite-code row callback whose behaviour depends on kind. Kind 0 copies the code to the
 * clipboard and confirms with a toast. Any other value opens a confirmation dialog for revoking
 * the code, and only its positive button acts, handing the code to ConfirmClickListener with kind
 * 2.
 */
package com.galtenor.xiaogou.ui.collab

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class InviteCodeAction(
    private val fragment: InviteManageSheet,
    private val kind: Int,
) : (com.galtenor.xiaogou.data.collab.CollabInvite) -> Unit {
    override fun invoke(invite: com.galtenor.xiaogou.data.collab.CollabInvite) {
        val code = invite.code
        when (kind) {
            0 -> {
                // requireContext throws IllegalStateException if the sheet is no longer attached,
                // so both branches must run while it is attached.
                val clipboard = fragment.requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText("邀请码", code)
                clipboard.setPrimaryClip(clip)
                Toast.makeText(fragment.requireContext(), "邀请码已复制：" + code, Toast.LENGTH_SHORT).show()
            }

            else -> {
                val builder = MaterialAlertDialogBuilder(fragment.requireContext())
                builder.setTitle("撤销邀请码")
                builder.setMessage("确定撤销邀请码 " + code + " 吗？撤销后他人无法再使用此码加入。")
                builder.setPositiveButton("撤销", CollabConfirmClickListener(fragment, 2, code))
                builder.setNegativeButton("取消", null)
                builder.show()
            }
        }
    }
}
