/*
 * Runs the cloud restore behind a progress dialog. On success it updates
 * backupManager.lastRunTime, refreshes the backup status and reports the restored bill count. On
 * failure it shows the error in a dialog wired to SettingsActionDispatcher with code 1.
 */
package com.galtenor.xiaogou.ui.mine

import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.galtenor.xiaogou.R

suspend fun SettingsActivity.runDoRestore(progress: AlertDialog) {
    try {
        val restored = backupRepository.restoreFromCloud()
        backupManager.lastRunTime = System.currentTimeMillis() + 120_000L
        progress.dismiss()
        refreshBackupStatus()
        Toast.makeText(this, getString(R.string.settings_restore_success, restored.billCount), Toast.LENGTH_LONG).show()
    } catch (e: Exception) {
        progress.dismiss()
        val msg = e.message ?: getString(R.string.settings_restore_unknown)
        showConfirmDialog(R.string.settings_restore_fail_title, msg, SettingsActionDispatcher(this, 1))
    }
}
