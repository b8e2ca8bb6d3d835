/*
 * Decides which member features are unlocked from the repository's current benefits. It also
 * limits how often upgrade prompts appear to non-members, using counters and times kept in app
 * preferences.
 */
package com.galtenor.xiaogou.data.member

import android.content.Context

import com.galtenor.xiaogou.data.cloud.MemberBenefits
import com.galtenor.xiaogou.util.AppPrefs

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class MemberGate(
    private val memberRepo: MemberRepository,
    private val context: Context
) {
    /**
     * Falls back to default benefits when there is no current status.
     */
    fun getBenefits(): MemberBenefits = memberRepo.currentStatus()?.benefits ?: MemberBenefits()

    fun cloudBackupGate(): GateStatus {
        val benefits = getBenefits()
        return if (benefits.cloudBackup) {
            UnlockedBenefit
        } else {
            GateBlock(
                gateId = "cloud_backup",
                featureName = "云备份同步",
                reason = "云备份同步为会员专享功能，开通会员即可使用"
            )
        }
    }

    /**
     * A gate shows at most once per 24 hours, and at most three gates show per local day. A true
     * result also records the count and the time, so each call consumes a showing. For example, a
     * fourth distinct gate on the same day returns false.
     */
    fun shouldShowGate(gateId: String): Boolean {
        if (memberRepo.isActive()) return false
        val now = System.currentTimeMillis()
        val prefs = AppPrefs.getPrefs(context)
        val lastShown = prefs.getLong("member_gate_$gateId", 0L)
        if (now - lastShown < 24 * 60 * 60 * 1000L) return false

        val today = SimpleDateFormat("yyyyMMdd", Locale.US).format(Date())
        val countKey = "member_gate_count_$today"
        val currentCount = prefs.getInt(countKey, 0)
        if (currentCount >= 3) return false
        prefs.edit().putInt(countKey, currentCount + 1).apply()
        prefs.edit().putLong("member_gate_$gateId", now).apply()
        return true
    }
}
