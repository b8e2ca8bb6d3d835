/*
 * Forwards a switch change for its bound rule, with the new checked state, to the adapter's
 * onToggle.
 */
package com.galtenor.xiaogou.ui.recurring

import android.widget.CompoundButton
import app.ledger.model.RecurringRule

class RuleCheckedListener(
    val adapter: RuleAdapter,
    val rule: RecurringRule
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, z: Boolean) {
        adapter.onToggle(rule, z)
    }
}
