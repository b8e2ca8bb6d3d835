/*
 * Runs a caller-supplied cloud backup action only when the member gate allows it. Member status is
 * loaded before the check; if the gate blocks, a promotion dialog is shown and the action never
 * runs.
 */
package com.galtenor.xiaogou.ui.mine

import com.galtenor.xiaogou.data.member.GateBlock
import com.galtenor.xiaogou.data.member.UnlockedBenefit
import com.galtenor.xiaogou.ui.member.MemberDialogs

internal class RunWithCloudBackupPermissionAction(
    private val activity: SettingsActivity,
    private val action: () -> Unit
) {

    /** 会员门禁后执行云备份动作（action）；未满足时弹会员推广 */
    suspend fun execute() {
        activity.ensureMemberStatusLoaded()
        val gate = activity.benefitGate.cloudBackupGate()
        when (gate) {
            UnlockedBenefit -> action()
            is GateBlock -> MemberDialogs.showPromoDialog(activity, gate)
        }
    }
}
