/*
 * Uses one listener class for several filter-sheet buttons, choosing what a click does from the
 * integer action: close, reset, run a callback, apply the current inputs or clear one selection.
 */
package com.galtenor.xiaogou.ui.statistics

import android.view.View
import android.widget.EditText

class BillFilterClickListener(
    private val owner: StatisticsFilterFragment,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> owner.dismiss()
            // Restores the defaults (no types, account 0, no member), clears the inputs and
            // rebinds the chips so they show the reset, without closing the sheet.
            1 -> {
                owner.selectedTypes = emptySet()
                owner.selectedAccountId = 0L
                owner.selectedMemberId = null
                (owner.binding!!.bottomLeftCornerSize as EditText).text?.clear()
                (owner.binding!!.topRightCornerSize as EditText).text?.clear()
                (owner.binding!!.bottomRightCornerSize as EditText).text?.clear()
                owner.bindTypeChips()
                owner.bindAccountChips()
                owner.bindMemberChips()
            }
            2 -> {
                owner.viewModel?.invoke()
                owner.dismiss()
            }
            3 -> {
                // A blank or non-numeric amount such as "12a" becomes null, so that bound is
                // passed as absent.
                val min = (owner.binding!!.bottomLeftCornerSize as EditText).text.toString().toDoubleOrNull()
                val max = (owner.binding!!.topRightCornerSize as EditText).text.toString().toDoubleOrNull()
                val keyword = (owner.binding!!.bottomRightCornerSize as EditText).text.toString().trim()
                owner.callback?.invoke(owner.selectedTypes, owner.selectedAccountId, min, max, keyword, owner.selectedMemberId)
                owner.dismiss()
            }
            // Action 4 clears only the member, and any action other than 0 to 4 resets the account
            // to 0.
            4 -> owner.selectedMemberId = null
            else -> owner.selectedAccountId = 0L
        }
    }
}
