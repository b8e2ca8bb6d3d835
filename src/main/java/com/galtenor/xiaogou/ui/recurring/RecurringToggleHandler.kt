/*
 * Writes a copy of the rule with the new enabled flag and refreshes the list. Only when a rule is
 * switched on does it launch recurringExecutor.executeDue, running it in the activity's lifecycle scope.
 */
package com.galtenor.xiaogou.ui.recurring

import androidx.lifecycle.lifecycleScope
import app.ledger.model.RecurringRule
import com.galtenor.xiaogou.util.AppUtils
import kotlinx.coroutines.launch

class RecurringToggleHandler : (RecurringRule, Boolean) -> Unit {
    private val activity: RecurringActivity

    constructor(activity: RecurringActivity) : super() {
        this.activity = activity
    }

    override fun invoke(rule: RecurringRule, enabled: Boolean) {
        // copy leaves the rule the caller passed in unchanged.
        val r = rule.copy(enabled = enabled)
        AppUtils.updateRecurringRule(activity, r)
        activity.refreshRules()
        if (enabled) {
            activity.lifecycleScope.launch {
                activity.recurringExecutor.executeDue(activity)
            }
        }
    }
}
