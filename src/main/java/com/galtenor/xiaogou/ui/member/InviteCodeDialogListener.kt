/*
 * Handles the confirm button of the member center's code dialogs. Mode 0 checks a friend code and
 * launches EnterInviteCodeBlock, and other modes launch RedeemCodeBlock for any non-blank code,
 * both in the activity's lifecycleScope.
 */
package com.galtenor.xiaogou.ui.member

import android.content.DialogInterface
import android.widget.EditText
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

class InviteCodeDialogListener(
    private val input: EditText,
    private val activity: MemberCenterActivity,
    private val mode: Int,
) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, i: Int) {
        when (mode) {
            0 -> {

                val code = input.text.toString().trim().uppercase()
                if (!code.matches(Regex("^[A-HJ-NP-Z2-9]{6}$"))) {
                    Toast.makeText(activity, "推荐码为 6 位字母或数字，请核对后重试", Toast.LENGTH_SHORT).show()
                } else {
                    activity.lifecycleScope.launch { activity.inviteCodeBody(code) }
                }
            }
            else -> {
                val raw = input.text.toString().trim().uppercase()
                // Blank input is dropped without a toast.
                if (raw.isNotBlank()) {
                    activity.lifecycleScope.launch { activity.redeemBody(raw) }
                }
            }
        }
    }
}
