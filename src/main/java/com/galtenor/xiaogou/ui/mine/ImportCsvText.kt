/*
 * Parses CSV text into transaction records and imports them, optionally wiping existing data
 * first, then reports how many were imported.
 */
package com.galtenor.xiaogou.ui.mine

import android.widget.Toast
import androidx.room.withTransaction
import com.galtenor.xiaogou.R
import com.galtenor.xiaogou.XiaogouApp
import com.galtenor.xiaogou.util.parseCsv

suspend fun SettingsActivity.importCsvText(text: String, replace: Boolean) {
    try {
        val records = parseCsv(text)
        // Returning here, before clearAll, means text with no valid rows never wipes existing
        // data, even when replace is true.
        if (records.isEmpty()) { Toast.makeText(this, R.string.toast_csv_no_valid_data, Toast.LENGTH_SHORT).show(); return }
        // The wipe and the import share one database transaction, so an import that fails keeps
        // the old records. The toast reports the count returned by importTransactions, not
        // records.size.
        val count = (application as XiaogouApp).database.withTransaction {
            if (replace) mineViewModel.repository.transactionDao.deleteAll()
            mineViewModel.importTransactions(records)
        }
        Toast.makeText(this, getString(R.string.msg_csv_import_success_count, count), Toast.LENGTH_SHORT).show()
    } catch (e: Exception) { Toast.makeText(this, R.string.msg_backup_fail, Toast.LENGTH_SHORT).show() }
}
