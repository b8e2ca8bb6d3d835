/*
 * Binds an invite code, records success or failure through InviteMetrics, toasts the outcome, and
 * forces a status refresh on success.
 */
package com.galtenor.xiaogou.ui.member

import android.widget.Toast
import com.galtenor.xiaogou.util.InviteMetrics

/** 使用好友邀请码领取奖励，成功后刷新会员状态。 */
internal suspend fun MemberCenterActivity.inviteCodeBody(code: String) {
    try {
        val resp = memberRepo.activateInvite(code, "", "")
        InviteMetrics.track(this, "invite_bind_success", code)
        // A missing reward count becomes 0, which drops the days part of the message.
        val days = resp.inviteeRewardDays ?: 0
        val cached = memberRepo.currentStatus()
        // Lifetime takes precedence over an expiry date; a null cache or an expiry of 0 or below
        // adds no suffix.
        val expiryTail = when {
            cached == null -> ""
            cached.isLifetime -> "\uFF0C\u5DF2\u5347\u7EA7\u4E3A\u6C38\u4E45\u4F1A\u5458"
            cached.expiresAt > 0L -> "\uFF0C\u4F1A\u5458\u6709\u6548\u671F\u81F3 ${formatDate(cached.expiresAt)}"
            else -> ""
        }
        val daysText = if (days > 0) "\u9886\u53D6\u6210\u529F\uFF0C\u597D\u53CB\u793C $days \u5929$expiryTail" else "\u9886\u53D6\u6210\u529F$expiryTail"
        Toast.makeText(this, daysText, Toast.LENGTH_LONG).show()
        refreshStatus(force = true)
    } catch (e: Exception) {
        // Failure events carry the exception message, or "unknown" when it is null.
        InviteMetrics.track(this, "invite_bind_fail", e.message ?: "unknown")
        Toast.makeText(
            this,
            e.message ?: "领取失败，请稍后重试",
            Toast.LENGTH_SHORT
        ).show()
    }
}
