/*
 * Runs after a sheet action finishes: mode 0 shows the saved message and any other mode the
 * deleted message, and both then call sheet.U.
 */
package com.galtenor.xiaogou.ui.capital

import android.widget.Toast
import com.galtenor.xiaogou.R

class AccountSheetCompletion(
    val sheet: AccountEditSheet,
    val mode: Int
) : () -> Unit {

    override fun invoke() {
        when (mode) {
            0 -> {
                Toast.makeText(sheet.requireContext(), R.string.account_saved, Toast.LENGTH_SHORT).show()
                sheet.dismiss()
            }
            else -> {
                Toast.makeText(sheet.requireContext(), R.string.account_deleted, Toast.LENGTH_SHORT).show()
                sheet.dismiss()
            }
        }
    }
}
