/*
 * Handles every tap on the transfer sheet and picks its behavior from the action code the sheet
 * gave it when wiring its views: 0 validates the input and saves, 1 and 2 open the from and to
 * account pickers, 3 opens a date picker, and any other code dismisses the sheet. It reads and
 * changes the sheet's shared fields, so it must only run while the sheet's view binding exists.
 */
package com.galtenor.xiaogou.ui.capital

import android.app.DatePickerDialog
import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.galtenor.xiaogou.R
import kotlinx.coroutines.launch
import java.util.Calendar

internal class ButtonClickListener(private val sheet: TransferSheet, private val action: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                val binding = sheet.binding!!
                // Blank or unparsable text becomes 0.0. For example, "abc" yields 0.0 and the
                // amount check then rejects it, while an empty fee simply stays 0.0.
                val amount = binding.amountInput.text.toString().trim().toDoubleOrNull() ?: 0.0
                val fee = binding.feeInput.text.toString().trim().toDoubleOrNull() ?: 0.0

                val fromId = sheet.fromAccountId
                val toId = sheet.toAccountId

                // The checks run in a fixed order, so each tap shows at most one toast: missing
                // account first, then same account, then amount.
                if (fromId <= 0L || toId <= 0L) {
                    Toast.makeText(sheet.requireContext(), R.string.capital_transfer_account_none, Toast.LENGTH_SHORT).show()
                    return
                }
                if (fromId == toId) {
                    Toast.makeText(sheet.requireContext(), R.string.capital_transfer_same_account, Toast.LENGTH_SHORT).show()
                    return
                }
                if (amount <= 0.0) {
                    Toast.makeText(sheet.requireContext(), R.string.capital_transfer_need_amount, Toast.LENGTH_SHORT).show()
                    return
                }
                val note = binding.noteInput.text.toString().trim()
                // The save runs in the view's lifecycle scope, so it is cancelled if the view is
                // destroyed before it finishes.
                sheet.viewLifecycleOwner.lifecycleScope.launch { sheet.saveTransfer(amount, fee, note) }
            }
            1 -> {
                sheet.showAccountPicker(isFrom = true)
            }
            2 -> {
                sheet.showAccountPicker(isFrom = false)
            }
            3 -> {
                val cal = Calendar.getInstance()
                // If parsing fails, the calendar keeps today. Calendar.MONTH is zero-based, which
                // matches what DatePickerDialog expects.
                runCatching { cal.time = TransferSheet.DATE_FORMAT.parse(sheet.selectedDate) ?: cal.time }
                DatePickerDialog(
                    sheet.requireContext(),
                    DateSetListener(sheet),
                    cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH),
                ).show()
            }
            else -> {
                sheet.dismiss()
            }
        }
    }
}
