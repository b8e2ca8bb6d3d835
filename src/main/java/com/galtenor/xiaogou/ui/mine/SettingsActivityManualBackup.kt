/*
 * Runs a manual backup and reports the outcome. Success or skip shows a toast with the bill count;
 * any exception shows a confirm dialog instead.
 */
package com.galtenor.xiaogou.ui.mine

import android.widget.Toast
import com.galtenor.xiaogou.R

internal suspend fun SettingsActivity.manualBackupAndReport(progress: androidx.appcompat.app.AlertDialog) {
    try {
        val result = backupRepository.backupNow(force = true)
        // `progress` is dismissed on both paths, so it is closed whether or not the backup throws.
        progress.dismiss()
        refreshBackupStatus()
        val message = if (result.skipped) {
            getString(R.string.backup_skipped, result.billCount)
        } else {
            getString(R.string.backup_success, result.billCount)
        }
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    } catch (error: Exception) {
        progress.dismiss()
        // The generic upload-failed text is used when the exception has no message.
        val message = error.message ?: getString(R.string.backup_upload_failed)
        showConfirmDialog(R.string.backup_failed, message, SettingsActionDispatcher(this, 2))
    }
}
