/*
 * Saves a ledger edit dialog's text input when its button is clicked: mode 0 renames the ledger
 * and any other mode sets its budget, each in a coroutine on the activity's lifecycle scope.
 */
package com.galtenor.xiaogou.ui.collab

import android.content.DialogInterface
import android.widget.EditText
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

class LedgerEditClickListener(
    val input: EditText,
    val activity: LedgerDetailActivity,
    val mode: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (mode) {
            0 -> {
                val name = input.getText().toString().trim()
                // Whitespace-only names save nothing.
                if (name.length > 0) {
                    activity.lifecycleScope.launch {
                        activity.collabRepository.renameLedger(activity.ledgerId, name)
                    }
                }
            }
            else -> {
                // Empty or unparseable text such as "abc" saves a budget of 0.0.
                val target = input.getText().toString().trim().toDoubleOrNull() ?: 0.0
                activity.lifecycleScope.launch {
                    activity.collabRepository.setLedgerBudget(activity.ledgerId, target)
                }
            }
        }
    }
}
