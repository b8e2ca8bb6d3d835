/*
 * One listener class serves the screen's buttons, each chosen by its action code. Creating a
 * ledger is gated: the number of current collab ledgers is compared with the member-benefit limit.
 * A blocked result becomes a promo dialog or a toast, while an allowed one opens the color picker,
 * whose result goes to LedgerCreateCallback.
 */
package com.galtenor.xiaogou.ui.collab

import android.view.View
import android.widget.Toast
import com.galtenor.xiaogou.data.member.GateBlock
import com.galtenor.xiaogou.data.member.UnlockedBenefit
import com.galtenor.xiaogou.ui.member.MemberDialogs
import kotlinx.coroutines.runBlocking

/** Click handler for the ledger screen: 0 creates a ledger, 1 closes the screen, other values open the join dialog. */
class LedgerManageClickListener(private val activity: LedgerManageActivity, private val action: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> {
                // runBlocking waits for the suspend count, so the gate decision can be made
                // synchronously inside onClick.
                val currentCollabCount = runBlocking { activity.currentCollabCount() }
                val benefits = activity.memberGate.getBenefits()
                // With maxCollabJoin 5, a count of 5 gives 5 >= 5 and is blocked, while a count of
                // 4 passes.
                val status = if (currentCollabCount >= benefits.maxCollabJoin) {
                    GateBlock(
                        gateId   = "max_collab_join",
                        featureName = "无限加入协同账本",
                        reason   = "免费用户最多加入 5 本协同账本，会员不限"
                    )
                } else {
                    UnlockedBenefit
                }
                when (status) {
                    is GateBlock -> {
                        // shouldShowGate picks, by gate id, between the full promo dialog and a
                        // plain toast with the reason.
                        if (activity.memberGate.shouldShowGate(status.gateId)) {
                            MemberDialogs.showPromoDialog(activity, status)
                        } else {
                            Toast.makeText(activity, status.reason, Toast.LENGTH_SHORT).show()
                        }
                    }
                    UnlockedBenefit -> {
                        CollabColorPickerDialog(LedgerCreateCallback(activity)).show(activity.supportFragmentManager, "create_ledger")
                    }
                }
            }
            1 -> {
                activity.finish()
            }
            else -> {
                activity.showJoinDialog()
            }
        }
    }
}
