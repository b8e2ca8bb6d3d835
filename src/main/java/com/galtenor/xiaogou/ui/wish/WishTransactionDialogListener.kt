/*
 * Handles the amount dialog's confirm button for one goal. It parses the typed amount, then asks
 * the view model to deposit it or withdraw it.
 */
package com.galtenor.xiaogou.ui.wish

import android.content.DialogInterface
import android.widget.EditText
import android.widget.Toast
import com.galtenor.xiaogou.R
import com.galtenor.xiaogou.data.model.SavingGoal

class WishTransactionDialogListener(
    val editText: EditText,
    val activity: SavingGoalActivity,
    val isDeposit: Boolean,
    val goal: SavingGoal
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // Blank or non-numeric text such as "abc" becomes 0.0 and is rejected below. " 12.5 "
        // parses to 12.5.
        val amount = editText.text.toString().trim().toDoubleOrNull() ?: 0.0
        if (amount <= 0.0) {
            Toast.makeText(activity, R.string.ledger_save_error, Toast.LENGTH_SHORT).show()
            return
        }
        if (isDeposit) {
            activity.viewModel.deposit(goal.id, amount)
        } else if (amount > goal.savedAmount) {
            Toast.makeText(activity, "取出金额不能超过已存金额", Toast.LENGTH_SHORT).show()
        } else {
            activity.viewModel.withdraw(goal.id, amount)
        }
    }
}
