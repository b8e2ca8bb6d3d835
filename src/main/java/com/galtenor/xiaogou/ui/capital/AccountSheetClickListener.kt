/*
 * Routes clicks on the edit sheet by mode. Mode 0 opens a delete confirmation for the edited
 * account, mode 1 calls applyToggle with false, and any other mode calls it with true.
 */
package com.galtenor.xiaogou.ui.capital

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import android.view.View

class AccountSheetClickListener(
    val sheet: AccountEditSheet,
    val mode: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                val accountToDelete = sheet.account
                // When the sheet has no account, the click does nothing.
                if (accountToDelete != null) {
                    val builder = MaterialAlertDialogBuilder(sheet.requireContext())
                    builder.setTitle(2131951995)
                    builder.setMessage(2131951868)
                    builder.setPositiveButton(2131951983, ConfirmDeleteListener(sheet, 0, accountToDelete))
                    builder.setNegativeButton(2131951863, null)
                    builder.show()
                }
            }
            1 -> sheet.updateTypeSelection(false)
            else -> sheet.updateTypeSelection(true)
        }
    }
}
