/*
 * Routes a MainActivity dialog click by action code, with joinCode carrying whatever the branch
 * hands on: an invite code to activate or pass to LedgerManageActivity, the argument to
 * restoreFromCloud, or text for the clipboard.
 */
package com.galtenor.xiaogou

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.galtenor.xiaogou.ui.collab.LedgerManageActivity
import com.galtenor.xiaogou.util.CrashLogger
import kotlinx.coroutines.launch

class MainActivityInviteListener(
    val activity: MainActivity,
    val joinCode: String?,
    val action: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (action) {
            0 -> {
                activity.dialogShowing = false
                // activateInvite runs inside the activity's lifecycleScope, so the coroutine is
                // cancelled when the activity is destroyed.
                activity.lifecycleScope.launch {
                    activity.activateInvite(joinCode)
                }
            }
            1 -> {
                activity.dialogShowing = false
                // Without a code there is nothing to activate, so the user is asked for one
                // through showBookInvitePrompt.
                if (joinCode != null) {
                    activity.lifecycleScope.launch {
                        activity.activateInvite(joinCode)
                    }
                } else {
                    activity.showBookInvitePrompt()
                }
            }
            2 -> {
                confirmRestore(activity, joinCode, dialog, which)
            }
            3 -> {
                activity.restoreFromCloud(joinCode!!)
            }
            4 -> {
                // Both pending_ledger entries are removed from invite_link before
                // LedgerManageActivity opens; a blank code starts it without the extra_join_code
                // extra.
                val prefs = activity.getSharedPreferences("invite_link", Context.MODE_PRIVATE)
                prefs.edit()
                    .remove("pending_ledger")
                    .remove("pending_ledger_saved_at")
                    .apply()
                val skipIntent = Intent(activity, LedgerManageActivity::class.java)
                if (joinCode!!.isNotBlank()) {
                    skipIntent.putExtra("extra_join_code", joinCode)
                }
                activity.startActivity(skipIntent)
            }
            else -> {
                // runCatching swallows failures here, so the crash logs are cleared even if the
                // clipboard or toast call throws.
                runCatching {
                    val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    clipboard.setPrimaryClip(ClipData.newPlainText("xiaogou_crash_log", joinCode))
                    Toast.makeText(activity, R.string.copied, Toast.LENGTH_SHORT).show()
                }
                CrashLogger.clearCrashLogs(activity)
            }
        }
    }
}
