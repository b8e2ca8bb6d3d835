/*
 * Turns a member id into a display label by calling AppUtils.getMemberDisplayName for the bill's
 * ledger. The default it passes is the activity's cached memberNames entry, or the caller's
 * fallback when there is none.
 */
package com.galtenor.xiaogou.ui.collab

import com.galtenor.xiaogou.data.collab.CollabBill
import com.galtenor.xiaogou.util.AppUtils

class PayerLabelResolver(
    private val activity: CollabBillDetailActivity,
    private val bill: CollabBill
) : (String, String) -> String {
    override fun invoke(id: String, fallback: String): String {
        return AppUtils.getMemberDisplayName(activity, bill.ledgerId, id, activity.memberNames[id] ?: fallback)
    }
}
