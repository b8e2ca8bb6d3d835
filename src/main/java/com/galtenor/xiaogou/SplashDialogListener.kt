/*
 * Handles the splash dialog: action 0 calls finishAffinity to close this activity and those below
 * it in the task; any other value stores 3 as agreed_version in privacy_consent, installs
 * CrashLogger, then navigates on.
 */
package com.galtenor.xiaogou

import android.content.Context
import android.content.DialogInterface
import com.galtenor.xiaogou.util.CrashLogger

class SplashDialogListener(val activity: SplashActivity, val action: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (action) {
            0 -> { activity.finishAffinity() }
            else -> { activity.getSharedPreferences("privacy_consent", Context.MODE_PRIVATE).edit().putInt("agreed_version", 3).apply(); CrashLogger.install(activity); activity.navigateToNext() }
        }
    }
}
