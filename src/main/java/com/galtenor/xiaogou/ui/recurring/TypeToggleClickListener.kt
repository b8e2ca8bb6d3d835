/*
 * Handles the sheet's type toggle: branch 0 switches to expense and any other branch to income,
 * then the type buttons are refreshed and the category spinner is repopulated for the new type.
 */
package com.galtenor.xiaogou.ui.recurring

import android.view.View

internal class TypeToggleClickListener(
    val sheet: RecurringRuleDialogFragment,
    val branch: Int,
) : View.OnClickListener {
    override fun onClick(p1: View) {
        when (branch) {
            0 -> (sheet).let { _ ->
            sheet.type = "expense"
            sheet.updateTypeButtons()
            sheet.populateCategorySpinner()
            }
            else -> (sheet).let { _ ->
            sheet.type = "income"
            sheet.updateTypeButtons()
            sheet.populateCategorySpinner()
            }
        }
    }
}
