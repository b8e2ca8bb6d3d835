/*
 * Completion callback run after a view model operation. Codes 0 and 2 show a toast and then finish
 * the activity, code 1 finishes without a message, and any other code dismisses the target as a
 * Dialog. The target must match the type its code expects, or the cast throws ClassCastException.
 */
package com.galtenor.xiaogou.ui.detail

import android.app.Dialog
import android.widget.Toast
import com.galtenor.xiaogou.R

class BillDetailAction(
    private val action: Int,
    private val target: Any,
) : () -> Unit {
    override fun invoke() {
        when (action) {
            0 -> {
                val activity = target as BillDetailActivity
                Toast.makeText(activity, R.string.bill_refunded, Toast.LENGTH_SHORT).show()
                activity.finish()
            }
            1 -> (target as BillDetailActivity).finish()
            2 -> {
                val activity = target as BillDetailActivity
                Toast.makeText(activity, R.string.bill_duplicated, Toast.LENGTH_SHORT).show()
                activity.finish()
            }
            else -> (target as Dialog).dismiss()
        }
    }
}
