/*
 * Saves edits from a bill dialog back into a list. It parses the amount, builds a copy of the
 * original bill with the edited amount, category, account, note and date, writes it at index,
 * closes the dialog and runs onSaved.
 */
package com.galtenor.xiaogou.ui.home

import android.app.Dialog
import android.view.View
import android.widget.Toast
import com.google.android.material.textfield.TextInputEditText
import com.galtenor.xiaogou.data.cloud.CloudVoiceBill
import kotlin.jvm.internal.Ref

class SaveBillListener(
    private val amountInput: TextInputEditText,
    private val fragment: HomeFragment,
    private val noteInput: TextInputEditText,
    private val bills: ArrayList<CloudVoiceBill>,
    private val index: Int,
    private val bill: CloudVoiceBill,
    private val categoryRef: Ref.ObjectRef<String>,
    private val accountRef: Ref.ObjectRef<String>,
    private val dateRef: Ref.ObjectRef<String>,
    private val dialog: Dialog,
    private val onSaved: () -> Unit
) : View.OnClickListener {
    override fun onClick(view: View) {
        val amountStr = amountInput.text.toString()
        // Text that is not a number becomes 0.0, so "abc", "" and "-5" are all rejected below.
        val newAmount = amountStr.toDoubleOrNull() ?: 0.0
        if (newAmount <= 0) {
            Toast.makeText(fragment.requireContext(), "请输入有效金额", Toast.LENGTH_SHORT).show()
            // The dialog stays open after the toast so the user can correct the amount.
            return
        }
        val itemNoteInput = noteInput.text.toString().trim()
        // copy takes positional arguments here, so they fill CloudVoiceBill's first five
        // constructor parameters in order, and every other field keeps the value from bill.
        val updatedBill = (bill).copy(
            newAmount,
            categoryRef.element,
            accountRef.element,
            itemNoteInput,
            dateRef.element
        )
        // index must lie inside bills, or the list throws IndexOutOfBoundsException before the
        // dialog closes.
        bills[index] = updatedBill
        dialog.dismiss()
        // Runs after the dialog has been dismissed.
        onSaved.invoke()
    }
}
