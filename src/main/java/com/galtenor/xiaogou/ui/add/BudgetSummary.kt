/*
 * Click listener that passes its stored string to SettingsDismissListener: kind 0 calls
 * onPeriodSelected, and any other kind calls onAction.
 */
package com.galtenor.xiaogou.ui.add

import android.view.View

class BudgetSummary(
    val owner: SettingsDismissListener,
    val value: String,
    val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> owner.onPeriodSelected.invoke(value)
            else -> owner.onAction.invoke(value)
        }
    }
}
