/*
 * Handles the buttons of SavingGoalEditSheet, chosen by kind: 0 validates and saves, 1 opens a
 * date picker for the deadline, 2 calls sheet.dismiss(), and any other kind asks for confirmation before
 * deleting. Saving and deleting go through the sheet's view model, each with a
 * SavingGoalEditCallback to run when done. Both read sheet.deadline, which
 * SavingGoalDateSetListener writes.
 */
package com.galtenor.xiaogou.ui.wish

import android.app.DatePickerDialog
import android.view.View
import android.widget.Toast
import com.galtenor.xiaogou.R
import com.galtenor.xiaogou.data.model.SavingGoal
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.util.Calendar

class SavingGoalEditClickListener(
    val sheet: SavingGoalEditSheet,
    val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val name = sheet.binding!!.nameInput.text.toString().trim()
                if (name.isEmpty()) {
                    Toast.makeText(sheet.requireContext(), R.string.saving_goal_name_hint, Toast.LENGTH_SHORT).show()
                    return
                }
                // Empty or non-numeric input becomes 0.0 and fails the positive-amount check, the
                // same rule the transaction dialog uses.
                val amount = sheet.binding!!.amountInput.text.toString().trim().toDoubleOrNull() ?: 0.0
                if (amount <= 0.0) {
                    Toast.makeText(sheet.requireContext(), R.string.ledger_save_error, Toast.LENGTH_SHORT).show()
                    return
                }
                // When editing, copy keeps the goal's id and other fields and replaces only the
                // name, target and deadline. Otherwise a new SavingGoal is built with its
                // remaining fields at their defaults.
                sheet.viewModel.save(
                    sheet.selectedGoal?.copy(
                        name = name,
                        targetAmount = amount,
                        deadline = sheet.deadline
                    ) ?: SavingGoal(name = name, targetAmount = amount, deadline = sheet.deadline),
                    SavingGoalEditCallback(sheet, 0)
                )
            }
            1 -> {
                val calendar = Calendar.getInstance()
                // If the stored deadline cannot be parsed, for example when it is blank, the
                // failure is swallowed and the picker opens on today.
                runCatching {
                    val date = SavingGoalEditSheet.dateFormat.parse(sheet.deadline)
                    calendar.time = date ?: calendar.time
                }
                // Calendar.MONTH is zero-based, as the picker expects, so it is passed unchanged.
                // The date-set listener adds one back.
                DatePickerDialog(
                    sheet.requireContext(),
                    SavingGoalDateSetListener(sheet),
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH)
                ).show()
            }
            2 -> sheet.dismiss()
            else -> {
                // With no selected goal there is nothing to delete, so no dialog is shown.
                val goal = sheet.selectedGoal ?: return
                val builder = MaterialAlertDialogBuilder(sheet.requireContext())
                builder.setTitle(R.string.saving_goal_delete_confirm_title)
                builder.setMessage(R.string.saving_goal_delete_confirm_message)
                builder.setPositiveButton(R.string.delete, SavingGoalDeleteListener(sheet, goal))
                builder.setNegativeButton(R.string.cancel, null)
                builder.show()
            }
        }
    }
}
