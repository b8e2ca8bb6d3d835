/*
 * Adds parsed transactions to storage, wiping all existing data first when `replace` is true, then
 * toasts the imported count.
 */
package com.galtenor.xiaogou.ui.mine

import android.widget.Toast
import com.galtenor.xiaogou.data.model.Transaction

internal suspend fun SettingsActivity.importParsedBills(bills: List<Transaction>, replace: Boolean) {
    if (replace) {
        mineViewModel.repository.transactionDao.deleteAll()
    }
    val count = mineViewModel.importTransactions(bills)
    Toast.makeText(this, "已导入 $count 笔账单", Toast.LENGTH_LONG).show()
}
