/*
 * Fetches the cloud backup snapshot while a checking dialog is shown, then asks the user to
 * confirm the restore. A snapshot with at least one bill leads to a non-cancelable dialog that
 * shows its update time and its bill and account counts. The confirm button is handled by
 * SettingsDialogClickListener with code 3. A missing or empty snapshot, or a failed fetch, ends
 * the flow instead.
 */
package com.galtenor.xiaogou.ui.mine

import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.galtenor.xiaogou.R
import java.util.Date

suspend fun SettingsActivity.runConfirmRestore(checking: AlertDialog) {
    try {
        // fetchSnapshot suspends, and the checking dialog stays up until it returns or throws.
        val snapshot = backupRepository.fetchSnapshot()
        checking.dismiss()
        // A snapshot with billCount 0 counts as a failure even when accountCount is positive, so
        // no confirm dialog appears.
        if (snapshot != null && snapshot.billCount > 0) {
            val updatedTime = dateFormat.format(Date(snapshot.updatedAt))
            MaterialAlertDialogBuilder(this)
                .setTitle(R.string.settings_restore_confirm_title)
                .setMessage(getString(R.string.settings_restore_confirm_message, updatedTime, snapshot.billCount, snapshot.accountCount))
                .setPositiveButton(R.string.btn_restore_confirm, SettingsDialogClickListener(this, 3))
                .setNegativeButton(R.string.btn_cancel, null)
                .setCancelable(false)
                .show()
        } else {
            Toast.makeText(this, R.string.settings_operation_fail, Toast.LENGTH_LONG).show()
        }
    } catch (e: Exception) {
        // The checking dialog is also dismissed on this path, so it never outlives a failed fetch.
        checking.dismiss()
        val msg = e.message ?: getString(R.string.settings_restore_unknown)
        showConfirmDialog(R.string.settings_restore_fail_title, msg, SettingsActionDispatcher(this, 0))
    }
}
