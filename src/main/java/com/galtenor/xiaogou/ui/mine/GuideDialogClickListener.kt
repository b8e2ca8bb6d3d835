/*
 * Handles the two buttons of the notification-access guide dialog. The primary constructor gives
 * mode 0, and the secondary one, with its arguments swapped, gives mode 1.
 */
package com.galtenor.xiaogou.ui.mine

import android.content.Intent
import android.view.View
import android.widget.Toast
import com.galtenor.xiaogou.R

// mode 0: refresh notify status, dismiss the guide once access is enabled
// mode 1: dismiss the guide and open AutoRecordSetupActivity
class GuideDialogClickListener(
    private val activity: SettingsActivity, private val guideDialog: androidx.appcompat.app.AlertDialog
) : View.OnClickListener {

    private var mode = 0

    constructor(guideDialog: androidx.appcompat.app.AlertDialog, activity: SettingsActivity) : this(activity, guideDialog) {
        mode = 1
    }

    override fun onClick(view: View?) {
        when (mode) {
            0 -> {
                // The status is refreshed first, then access is checked again for both the toast
                // and the dismiss, so the guide stays open while access is still missing and the
                // user can retry.
                activity.refreshNotifyStatus()
                Toast.makeText(
                    activity,
                    if (activity.isNotificationAccessEnabled()) R.string.settings_add_access_success else R.string.settings_add_access_unavailable,
                    Toast.LENGTH_LONG
                ).show()
                if (activity.isNotificationAccessEnabled()) guideDialog.dismiss()
            }

            else -> {
                guideDialog.dismiss()
                activity.startActivity(Intent(activity, AutoRecordSetupActivity::class.java))
            }
        }
    }
}
