/*
 * Fills the budget input with the given amount in the activity's plainFormat and moves the cursor
 * to the end, so further typing appends.
 */
package com.galtenor.xiaogou.ui.budget

import android.view.View
import android.widget.EditText

class FillAmountClickListener(
    private val input: EditText, private val activity: BudgetDetailActivity, private val amount: Double
) : View.OnClickListener {
    override fun onClick(v: View?) {
        input.setText(activity.plainFormat.format(amount))
        input.setSelection(input.text.length)
    }
}
