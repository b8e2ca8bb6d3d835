/*
 * A kind of 0 closes the activity, and any other kind calls showEditSheet with 0L rather than a
 * goal's id.
 */
package com.galtenor.xiaogou.ui.wish

import android.view.View

class WishClickListener(
    val activity: SavingGoalActivity,
    val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> activity.finish()
            1 -> activity.showEditSheet(0L)
            else -> activity.showEditSheet(0L)
        }
    }
}
