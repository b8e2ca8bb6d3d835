/*
 * Handles taps on the invite sheet's views. The sheet creates one instance per view with an action
 * index from 0 to 6, and onClick dispatches on that index to step maxUses down or up, edit it in a
 * dialog, copy the code, share, or dismiss. Every change to maxUses goes through sheet.saveUses.
 */
package com.galtenor.xiaogou.ui.collab

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.Toast
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class InviteCodeSheetClickListener(val sheet: InviteCodeSheet, val action: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when(action) {
            0 -> {
                val s = sheet
                // 步长随当前次数增大
                val step = when {
                    s.maxUses <= 10 -> 1
                    s.maxUses <= 100 -> 10
                    else -> 50
                }
                val minAllowed = (s.usedCount + 1).coerceAtLeast(1)
                val newVal = (s.maxUses - step).coerceIn(minAllowed, 9999)
                // Nothing is saved when clamping leaves the value unchanged, e.g. when maxUses is
                // already usedCount + 1.
                if (newVal != s.maxUses) {
                    s.saveUses(newVal)
                }
            }
            1 -> {
                val s = sheet
                val step = when {
                    s.maxUses <= 10 -> 1
                    s.maxUses <= 100 -> 10
                    else -> 50
                }
                val minAllowed = (s.usedCount + 1).coerceAtLeast(1)
                val newVal = (s.maxUses + step).coerceIn(minAllowed, 9999)
                // At 9999, adding 50 is clamped back to 9999, so nothing is saved.
                if (newVal != s.maxUses) {
                    s.saveUses(newVal)
                }
            }
            2 -> {
                val s = sheet
                val input = EditText(s.requireContext()).apply {
                    inputType = 2
                    hint = ""
                    // 9999 等价"不限"，输入框留空更直观；其它用原数字
                    setText(if (s.maxUses >= 9999) "" else s.maxUses.toString())
                    setPadding(48, 24, 48, 24)
                }
                MaterialAlertDialogBuilder(s.requireContext())
                    .setTitle("设置有效扫描次数")
                    .setView(input)
                    .setPositiveButton("确定") { _, _ ->
                        // 留空 -> 9999（不限）
                        val parsed = input.text.toString().trim().toIntOrNull() ?: 9999
                        s.saveUses(parsed)
                    }
                    .setNegativeButton("取消", null)
                    .show()
            }
            3 -> {
                val s = sheet
                val clipboard = s.requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val code = s.code
                clipboard.setPrimaryClip(ClipData.newPlainText("invite_code", code))
                Toast.makeText(s.requireContext(), "邀请码已复制：${code}", 0).show()
                // Dismisses before calling the callback. On a re-created sheet the callback is the
                // no-op from the no-argument constructor.
                s.dismiss()
                s.onDismissCallback.invoke()
            }
            4 -> {
                // Actions 4 and 5 both share the invite.
                sheet.shareInvite()
            }
            5 -> {
                sheet.shareInvite()
            }
            else -> {
                // Action 6 and any other index dismiss the sheet and then call the callback.
                sheet.dismiss()
                sheet.onDismissCallback.invoke()
            }
        }
    }
}
