/*
 * Runs when the sheet's view model finishes an operation. After a save (kind 0) it shows a success
 * toast and then calls sheet.dismiss(). After a delete it only calls sheet.dismiss().
 */
package com.galtenor.xiaogou.ui.wish

import android.widget.Toast
import com.galtenor.xiaogou.R

class SavingGoalEditCallback(
    val sheet: SavingGoalEditSheet,
    val kind: Int
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                Toast.makeText(sheet.requireContext(), R.string.ledger_save_success, Toast.LENGTH_SHORT).show()
                sheet.dismiss()
            }
            else -> sheet.dismiss()
        }
    }
}
