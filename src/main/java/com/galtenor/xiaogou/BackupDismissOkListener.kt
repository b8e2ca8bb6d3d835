/*
 * When the dialog button is pressed, stores snapshotTime in app_settings under
 * backup_dismiss_snapshot_<uid> (uid u1 gives backup_dismiss_snapshot_u1) and clears the
 * activity's restoreOffered flag.
 */
package com.galtenor.xiaogou

import android.content.Context
import android.content.DialogInterface

class BackupDismissOkListener(val activity: MainActivity, val uid: String, val snapshotTime: Long) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        val uid = uid
        val snapshotTime = snapshotTime
        val prefs = activity.applicationContext.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
        prefs.edit().putLong("backup_dismiss_snapshot_$uid", snapshotTime).apply()
        activity.restoreOffered = false
    }
}
