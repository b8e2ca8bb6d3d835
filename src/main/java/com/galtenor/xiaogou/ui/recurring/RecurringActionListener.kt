/*
 * Handles dialog clicks for recurring rules in one of three modes picked by kind. Mode 0 hands the
 * candidate list and the clicked index to the activity. Mode 1 imports one SubCandidate as a new
 * rule. Any other mode deletes a RecurringRule. Imports and deletes both reload the stored list,
 * rewrite all of it, call refreshRules and show a toast.
 */
package com.galtenor.xiaogou.ui.recurring

import android.content.DialogInterface
import android.widget.Toast
import com.galtenor.xiaogou.R
import com.galtenor.xiaogou.util.AppUtils
import app.ledger.model.RecurringRule
import java.util.UUID

class RecurringActionListener(
    val activity: RecurringActivity,
    val payload: Any,
    val kind: Int
) : DialogInterface.OnClickListener {

    /**
     * Shortcut for the import mode: kind is fixed to 1, so payload must be a SubCandidate.
     */
    constructor(
        payload: SubCandidate,
        activity: RecurringActivity
    ) : this(activity, payload, 1)

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val candidates = payload as List<SubCandidate>
                activity.onSubscriptionPicked(candidates, dialog, which)
            }
            1 -> {
                val c = payload as SubCandidate
                // Imports become enabled monthly expenses with a fresh UUID; RuleAdapter's monthly
                // branches never read weekday or monthOfYear.
                val rule = RecurringRule(
                    id = UUID.randomUUID().toString(),
                    type = "expense",
                    category = c.category,
                    amount = c.amount,
                    note = c.note,
                    dayOfMonth = c.dayOfMonth,
                    lastExecuted = c.lastDate,
                    freq = "monthly",
                    interval = 1,
                    weekday = 1,
                    monthOfYear = 1,
                    enabled = true
                )
                // The new rule is prepended, so it comes first in the saved list.
                AppUtils.saveRecurringRules(activity, listOf(rule) + AppUtils.loadRecurringRules(activity))
                activity.refreshRules()
                Toast.makeText(activity, activity.getString(R.string.toast_subscription_imported, c.note), Toast.LENGTH_SHORT).show()
            }
            else -> {
                val rule = payload as RecurringRule
                val ruleId = rule.id
                // Every stored rule sharing this id is dropped; if none matches, the same list is
                // saved back.
                val newList = AppUtils.loadRecurringRules(activity).filterNot { it.id == ruleId }
                AppUtils.saveRecurringRules(activity, newList)
                activity.refreshRules()
                Toast.makeText(activity, R.string.rule_deleted, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
