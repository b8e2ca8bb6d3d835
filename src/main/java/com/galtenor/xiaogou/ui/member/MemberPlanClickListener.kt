/*
 * On click, opens the payment dialog for the member's current plan when useCurrentPlan is true and
 * otherwise for "yearly".
 */
package com.galtenor.xiaogou.ui.member

import android.view.View
import com.galtenor.xiaogou.data.cloud.MemberStatusData

class MemberPlanClickListener(
    private val activity: MemberCenterActivity,
    private val useCurrentPlan: Boolean,
    private val status: MemberStatusData
) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.showPayDialog(if (useCurrentPlan) status.plan else "yearly")
    }
}
