/*
 * Maps the action to the category screen: 0 closes it, 1 opens the new-category dialog, 2 lists
 * expense and others list income.
 */
package com.galtenor.xiaogou.ui.mine

import android.view.View

class CategoryClickListener(
    private val activity: CategoryManageActivity,
    private val action: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> activity.finish()
            1 -> activity.showCategoryDialog(true, null)
            2 -> activity.switchType("expense")
            else -> activity.switchType("income")
        }
    }
}
