/*
 * Acts on a rule passed in. In mode 0 it asks for confirmation and hands the rule to
 * RecurringActionListener with mode 2 when the user confirms. Any other mode opens the editor
 * for that rule.
 */
package com.galtenor.xiaogou.ui.recurring

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.galtenor.xiaogou.R
import app.ledger.model.RecurringRule

class RecurringRuleActionHandler(private val activity: RecurringActivity, private val mode: Int) : (RecurringRule) -> Unit {
    override fun invoke(rule: RecurringRule) {
        when (mode) {
            0 -> {
                // Ask for confirmation before deleting the rule
                val builder = MaterialAlertDialogBuilder(activity)
                builder.setTitle(R.string.recurring_delete_title)
                // The message reuses the same string as the positive button.
                builder.setMessage(R.string.delete)
                builder.setPositiveButton(R.string.delete, RecurringActionListener(activity, rule, 2))
                builder.setNegativeButton(R.string.cancel, null)
                builder.show()
            }
            else -> activity.showRuleEditor(rule)
        }
    }
}
