/*
 * Runs one of several actions on an AddRecordFragment, chosen by the action code. Codes 0 to 2
 * return launch values read from f_2, and codes 3 and 4 reset parts of the form. Any other code
 * shows a toast and calls finish() on N().
 */
package com.galtenor.xiaogou.ui.add

import android.widget.Toast

/** 记一笔页面的参数读取与本地交互回调。 */
class AddRecordAction(
    private val f: AddRecordFragment,
    private val action: Int
) : Function0<Any?> {
    override fun invoke(): Any? {
        val fragment = f
        return when (action) {
            // A missing key yields the default -1, and takeIf turns that or 0 into null, so
            // callers get either a positive id or null.
            0 -> (fragment.arguments?.getLong("transaction_id", -1L)
                ?.takeIf { it > 0L })
            1 -> (fragment.arguments?.getLong("copy_id", -1L)
                ?.takeIf { it > 0L })
            2 -> fragment.arguments
                ?.getString("collab_bill_id")
                ?.takeIf { it.isNotBlank() }
            3 -> {
                // CategoryPickCallback passes code 3 to the sheet as its clear action.
                fragment.subCategory = ""
                fragment.updateSubCategoryLabel()
            }
            4 -> {
                // Resets the running expression: no parts, total 0.0, sign positive, empty input,
                // then redraws.
                fragment.expressionParts.clear()
                fragment.pendingTotal = 0.0
                fragment.pendingSign = 1
                fragment.resetOperatorButtons()
                fragment.amountInput = ""
                fragment.updateAmountDisplay()
            }
            else -> {
                Toast.makeText(fragment.requireContext(), 2131951996, Toast.LENGTH_SHORT).show()
                fragment.requireActivity().finish()
            }
        }
    }
}
