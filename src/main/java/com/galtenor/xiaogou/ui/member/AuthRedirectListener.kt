/*
 * Handles a dialog button by mode. Mode 0 forwards the dialog and button index to
 * openPaymentHistory; any other value opens AuthActivity in a fresh task and finishes the member
 * center.
 */
package com.galtenor.xiaogou.ui.member

import android.content.DialogInterface
import android.content.Intent
import com.galtenor.xiaogou.ui.auth.AuthActivity

class AuthRedirectListener(
    private val activity: MemberCenterActivity,
    private val mode: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (mode) {
            0 -> activity.startActivity(Intent(activity, PaymentHistoryActivity::class.java))
            else -> {
                activity.startActivity(
                    Intent(activity, AuthActivity::class.java).apply {
                        // CLEAR_TASK takes effect only together with NEW_TASK. Combined, they
                        // clear the existing task so Back cannot return to the member screens.
                        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                )
                activity.finish()
            }
        }
    }
}
