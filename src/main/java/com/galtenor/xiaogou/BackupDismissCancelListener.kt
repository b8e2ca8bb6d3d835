/*
 * Does the same as the button listener when the dialog is cancelled: stores snapshotTime as
 * backup_dismiss_snapshot_<uid> in app_settings with an asynchronous apply and clears
 * restoreOffered.
 */
package com.galtenor.xiaogou

import android.content.Context
import android.content.DialogInterface

class BackupDismissCancelListener(val activity: MainActivity, val uid: String, val snapshotTime: Long) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface?) {
        val uid = uid
        val snapshotTime = snapshotTime
        val prefs = activity.applicationContext.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
        prefs.edit().putLong("backup_dismiss_snapshot_$uid", snapshotTime).apply()
        activity.restoreOffered = false
    }
}
