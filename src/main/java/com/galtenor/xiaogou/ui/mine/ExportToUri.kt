/*
 * Writes all transactions to a Uri the user chose, in the format picked by recordSoundType. Code 2
 * uses DateFormats.encodeTransactions, and code 1 encrypts the CSV with the password held in
 * pendingAccount. Any other value writes plain UTF-8 CSV. The export time is then stored in the
 * "settings" preferences and a toast matching the format is shown.
 */
package com.galtenor.xiaogou.ui.mine

import android.net.Uri
import android.widget.Toast
import com.galtenor.xiaogou.R
import com.galtenor.xiaogou.util.DateFormats
import com.galtenor.xiaogou.util.buildTransactionsCsv
import com.galtenor.xiaogou.util.encryptWithPassword

suspend fun SettingsActivity.exportToUri(uri: Uri) {
    try {
        val all = mineViewModel.getAllTransactions()
        // With no transactions, nothing is written and the stored export time is left unchanged.
        if (all.isEmpty()) { Toast.makeText(this, R.string.toast_no_data_to_export, Toast.LENGTH_SHORT).show(); return }
        val formatType = recordSoundType
        val password = pendingAccount
        // The password is cleared as soon as it is read, so a later export never reuses it, even
        // after this one fails.
        pendingAccount = null

        val bytes = when (formatType) {
            2 -> DateFormats.encodeTransactions(all)
            else -> {
                val csv = buildTransactionsCsv(all)
                if (formatType == 1) csv.toByteArray().encryptWithPassword(password.orEmpty().toCharArray())
                else csv.toByteArray(Charsets.UTF_8)
            }
        }

        // use closes the stream even if write throws, and the outer catch then shows the failure
        // toast.
        contentResolver.openOutputStream(uri)?.use { it.write(bytes) }
        // 记录最后导出时间
        getSharedPreferences("settings", 0).edit().putLong("last_export_at", System.currentTimeMillis()).apply()
        val msgRes = when (formatType) {
            1 -> R.string.msg_export_success_encrypted
            2 -> R.string.toast_backup_success_clipboard
            else -> R.string.msg_export_success
        }
        Toast.makeText(this, msgRes, Toast.LENGTH_SHORT).show()
    } catch (e: Exception) { Toast.makeText(this, R.string.msg_backup_fail, Toast.LENGTH_SHORT).show() }
}
