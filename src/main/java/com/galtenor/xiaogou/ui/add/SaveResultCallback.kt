/*
 * Runs once a save finishes, receiving the budget warning or null. It first restores the form by
 * re-enabling the save button and hiding the keyboard, plays the save sound and refreshes the
 * widget. It then records a merchant and note pairing in MerchantMemory, consuming a matching
 * pending payment when one is found. Finally it takes one exit: either a non-cancelable budget
 * dialog whose button runs DialogActionListener's default branch, or a toast followed by a form
 * reset or by finishing the activity.
 */
package com.galtenor.xiaogou.ui.add

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.galtenor.xiaogou.R
import com.galtenor.xiaogou.util.DropSoundPlayer
import com.galtenor.xiaogou.util.MerchantMemory
import com.galtenor.xiaogou.util.PaymentNotifier
import com.galtenor.xiaogou.util.PendingPaymentStore
import com.galtenor.xiaogou.util.SaveWarning
import com.galtenor.xiaogou.widget.WidgetUpdater
import java.text.DecimalFormat

/**
 * Callback after saving a transaction. Receives the SaveWarning (or null if no warnings).
 * Handles pending payment matching, merchant memory, budget warnings, and navigation.
 */
class SaveResultCallback(
    private val fragment: AddRecordFragment,
    private val isEditing: Boolean,
    private val rawNote: String,
    private val note: String,
    private val amount: Double
) : (SaveWarning?) -> Unit {
    override fun invoke(warning: SaveWarning?) {
        fragment.isSubmitting = false
        fragment.binding!!.submitButton.apply {
            isEnabled = true
            alpha = 1.0f
        }
        fragment.binding!!.noteInput.let { input ->
            try {
                // Hiding the keyboard is best-effort; any exception here is swallowed so it cannot
                // stop the rest of the save flow.
                val imm = input.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                imm?.hideSoftInputFromWindow(input.windowToken, 0)
                input.clearFocus()
            } catch (_: Exception) { }
        }
        DropSoundPlayer.playSavedType(fragment.requireContext())
        WidgetUpdater.refresh(fragment.requireContext())
        // A pending payment with the same amount is consumed by this record
        val pending = if (!isEditing) PendingPaymentStore.firstPending(fragment.requireContext()) else null
        // Amounts match within 0.01 to absorb floating-point error: a pending 12.30 matches
        // 12.299999 but not 12.32.
        if (pending != null && Math.abs(pending.amount - amount) < 0.01) {
            MerchantMemory.rememberMerchant(fragment.requireContext(), pending.merchant, note, rawNote, fragment.transactionType)
            // The pending entry is removed by its timeMs, then the notification and widget are
            // refreshed so they stop showing it.
            PendingPaymentStore.removePending(fragment.requireContext(), pending.timeMs)
            PaymentNotifier.refreshPendingNotification(fragment.requireContext())
            WidgetUpdater.refresh(fragment.requireContext())
        } else if (rawNote.isNotBlank()) {
            // Without a pending match the raw note itself is remembered as the merchant; a blank
            // note records nothing.
            MerchantMemory.rememberMerchant(fragment.requireContext(), rawNote, note, rawNote, fragment.transactionType)
        }
        val msg = if (isEditing) fragment.getString(R.string.msg_record_updated) else fragment.getString(R.string.msg_record_saved)
        // For new records with a positive total budget, the toast reports the remaining budget
        // instead; budget 1000 with 1200 used gives remaining -200, shown as overspent by 200.
        val saveMsg = if (!isEditing && warning != null && warning.totalBudget > 0) {
            val remaining = warning.totalBudget - warning.totalUsed
            if (remaining >= 0) fragment.getString(R.string.msg_remaining_budget, fragment.amountFormat.format(remaining))
            else fragment.getString(R.string.msg_overspent, fragment.amountFormat.format(Math.abs(remaining)))
        } else msg
        // Any total or category level of 1 or more takes the dialog path; level 2 selects the
        // over-budget wording below, and level 1 selects the near-budget wording.
        if (warning != null && (warning.totalLevel >= 1 || warning.categoryLevel >= 1)) {
            val fmt = DecimalFormat("#,##0.00")
            val messages = mutableListOf<String>()
            // Becomes true if either the total or the category is at level 2, which selects the
            // over-budget title.
            var overBudget = (warning.totalLevel == 2)
            if (warning.totalLevel >= 1) {
                // With 850 used of 1000, pct is 85; toInt truncates, so 99.9 percent shows as 99,
                // and a zero budget shows 0 instead of dividing by zero.
                val pct = if (warning.totalBudget > 0) (warning.totalUsed / warning.totalBudget * 100).toInt() else 0
                val overAmt = warning.totalUsed - warning.totalBudget
                val remain = warning.totalBudget - warning.totalUsed
                messages.add(
                    if (warning.totalLevel == 2) fragment.getString(R.string.msg_budget_over, fmt.format(overAmt), fmt.format(warning.totalUsed), fmt.format(warning.totalBudget))
                    else fragment.getString(R.string.msg_budget_near, pct, fmt.format(remain), fmt.format(warning.totalBudget))
                )
            }
            val catName = warning.categoryName
            // The category message needs a non-empty name, so a category level without a name adds
            // nothing.
            if (!catName.isNullOrEmpty() && warning.categoryLevel >= 1) {
                val pct = if (warning.categoryBudget > 0) (warning.categoryUsed / warning.categoryBudget * 100).toInt() else 0
                val overAmt = warning.categoryUsed - warning.categoryBudget
                val remain = warning.categoryBudget - warning.categoryUsed
                if (warning.categoryLevel == 2) overBudget = true
                messages.add(
                    if (warning.categoryLevel == 2) fragment.getString(R.string.msg_cat_budget_over, catName, fmt.format(overAmt), fmt.format(warning.categoryUsed), fmt.format(warning.categoryBudget))
                    else fragment.getString(R.string.msg_cat_budget_near, catName, pct, fmt.format(remain), fmt.format(warning.categoryBudget))
                )
            }
            // The list can be empty only when the category alone qualified but had no name; then
            // the screen resets or closes with no dialog and no toast.
            if (messages.isNotEmpty()) {
                val dialog = MaterialAlertDialogBuilder(fragment.requireActivity()).apply {
                    setTitle(if (overBudget) R.string.dlg_budget_over_title else R.string.dlg_budget_near_title)
                    setMessage(messages.joinToString("\n\n"))
                    // Action 5 reaches DialogActionListener's default branch, which resets or
                    // finishes after acknowledgement; setCancelable(false) makes that button the
                    // only way out.
                    setPositiveButton(R.string.btn_got_it, DialogActionListener(fragment, 5))
                    setCancelable(false)
                }
                dialog.show()
            } else if (fragment.continuousMode && fragment.editRecordId == null) {
                fragment.resetForm()
            } else {
                fragment.requireActivity().finish()
            }
        } else {
            // Both paths show the same toast and differ only in whether the form resets or the
            // activity finishes.
            if (fragment.continuousMode && !isEditing) {
                Toast.makeText(fragment.requireContext(), saveMsg, Toast.LENGTH_SHORT).show()
                fragment.resetForm()
            } else {
                Toast.makeText(fragment.requireContext(), saveMsg, Toast.LENGTH_SHORT).show()
                fragment.requireActivity().finish()
            }
        }
    }
}
