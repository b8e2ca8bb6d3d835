/*
 * Routes a button click by mode. Mode 0 runs the activity's detectSubscriptions. Mode 1 closes the activity. Mode 2 and any
 * other mode open an empty editor.
 */
package com.galtenor.xiaogou.ui.recurring

import android.view.View

class RecurringClickHandler : View.OnClickListener {
    private val activity: RecurringActivity
    private val mode: Int

    constructor(activity: RecurringActivity, mode: Int) : super() {
        this.activity = activity
        this.mode = mode
    }

    override fun onClick(v: View) {
        when (mode) {
            // Passing null opens the editor with no rule, so the dialog creates a new one.
            2 -> activity.showRuleEditor(null)
            0 -> {
                activity.detectSubscriptions()
            }
            1 -> activity.finish()
            else -> activity.showRuleEditor(null)
        }
    }
}
