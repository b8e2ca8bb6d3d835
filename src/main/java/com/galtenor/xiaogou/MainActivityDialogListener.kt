/*
 * Handles a MainActivity dialog click by action code: 0 and 1 both clear dialogShowing, and any
 * other value clears the stored crash logs.
 */
package com.galtenor.xiaogou

import android.content.DialogInterface
import com.galtenor.xiaogou.util.CrashLogger

class MainActivityDialogListener(val activity: MainActivity, val action: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (action) {
            0 -> { activity.dialogShowing = false }
            1 -> { activity.dialogShowing = false }
            else -> { CrashLogger.clearCrashLogs(activity) }
        }
    }
}
