/*
 * Click handler for the join-code sheet, with behaviour chosen by kind. Kind 0 only dismisses, and
 * kind 1 dismisses and then runs the dialog's onDismiss callback. Any other kind validates the
 * typed code before submitting it.
 */
package com.galtenor.xiaogou.ui.collab

import android.view.View
import android.widget.Toast

class JoinCodeClickListener(
    private val dialog: JoinCodeDialog,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(it: View) {
        when (kind) {
            0 -> {
                dialog.dismiss()
            }

            1 -> {
                dialog.dismiss()
                dialog.onDismiss.invoke()
            }

            else -> {
                // Null text becomes empty and fails the first check. Otherwise the text is trimmed
                // and uppercased, so " ab12cd " is checked and submitted as "AB12CD".
                val code = dialog.binding.editCode.text?.toString()?.trim()?.uppercase() ?: ""
                if (code.isEmpty()) {
                    Toast.makeText(dialog.requireContext(), "请输入邀请码", Toast.LENGTH_SHORT).show()
                } else if (code.length != 6) {
                    Toast.makeText(dialog.requireContext(), "邀请码必须为6位", Toast.LENGTH_SHORT).show()
                } else {
                    dialog.onSubmit(code)
                    dialog.dismiss()
                }
            }
        }
    }
}
