/*
 * Routes a click for its bound rule to the adapter: kind 0 calls onEditClick, and any other kind
 * calls onDeleteClick.
 */
package com.galtenor.xiaogou.ui.recurring

import android.view.View
import app.ledger.model.RecurringRule

class RuleClickListener(
    val adapter: RuleAdapter,
    val rule: RecurringRule,
    val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> adapter.onEditClick(rule)
            else -> adapter.onDeleteClick(rule)
        }
    }
}
