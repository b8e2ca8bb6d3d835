/*
 * Resets an account's balance (opened from AccountEditSheet): the amount that brings the balance
 * to zero is prefilled and may be changed; confirming books it to targetAccId with the given note.
 */
package com.galtenor.xiaogou.ui.capital

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import com.galtenor.xiaogou.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class ResetDebtSheet : BottomSheetDialogFragment() {

    var targetAccId: Long = 0L
    val vm: CapitalViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        savedInstanceState?.let { targetAccId = it.getLong(STATE_TARGET_ACC_ID, targetAccId) }
        val args = requireArguments()
        val pad = (20 * resources.displayMetrics.density).toInt()
        val amount = EditText(requireContext()).apply {
            inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED
            setText(args.getDouble(ARG_AMOUNT).toString())
        }
        val note = EditText(requireContext()).apply { setText(args.getString(ARG_NOTE).orEmpty()) }
        val confirm = Button(requireContext()).apply {
            setText(R.string.confirm)
            setOnClickListener {
                vm.resetBalance(targetAccId, amount.text.toString().toDoubleOrNull() ?: 0.0, note.text.toString().trim())
                dismiss()
            }
        }
        return LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(pad, pad, pad, pad)
            addView(TextView(context).apply { setText(R.string.field_amount) })
            addView(amount)
            addView(TextView(context).apply { setText(R.string.note) })
            addView(note)
            addView(confirm)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putLong(STATE_TARGET_ACC_ID, targetAccId)
    }

    companion object {
        private const val STATE_TARGET_ACC_ID = "target_acc_id"
        const val ARG_SIGN = "sign"
        const val ARG_AMOUNT = "amount"
        const val ARG_CURRENCY = "currency"
        const val ARG_NOTE = "note"
    }
}
