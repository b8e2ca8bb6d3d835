/*
 * Redeems a code, chooses a success message from the returned plan, shows it in a toast, then
 * refreshes status without forcing.
 */
package com.galtenor.xiaogou.ui.member

import android.widget.Toast
import com.galtenor.xiaogou.data.cloud.MemberPlans
import com.galtenor.xiaogou.data.member.MemberException

/**
 * 兑换体验码：
 *  - 成功文案识别 trial_1day → 显示"1日体验会员已生效，有效期至 X"；
 *  - 其他 plan → 用 MemberPlans.displayName 输出档位名。
 */
internal suspend fun MemberCenterActivity.redeemBody(code: String) {
    try {
        val resp = memberRepo.activateRedeemCode(code)
        // Only the exact plan id "trial_1day" gets the expiry-time message; every other plan shows
        // its display name.
        val msg = if (resp.newPlan == "trial_1day") {
            "1日体验会员已生效，有效期至 ${formatDateTime(resp.expiresAt)}"
        } else {
            "激活成功！当前：${MemberPlans.displayName(resp.newPlan)}"
        }
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
        refreshStatus(force = false)
    } catch (e: MemberException) {
        // Only MemberException is caught; any other exception propagates to the caller.
        Toast.makeText(this, e.message, Toast.LENGTH_LONG).show()
    }
}
