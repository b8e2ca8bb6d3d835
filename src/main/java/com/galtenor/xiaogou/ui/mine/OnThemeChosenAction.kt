/*
 * Gates a chosen theme behind the theme-skin entitlement. If member status has never been fetched,
 * it is fetched once; then the entitlements decide whether the theme is applied or a member
 * promotion dialog is shown.
 */
package com.galtenor.xiaogou.ui.mine

import com.galtenor.xiaogou.data.member.GateBlock
import com.galtenor.xiaogou.data.member.UnlockedBenefit
import com.galtenor.xiaogou.ui.member.MemberDialogs
import com.galtenor.xiaogou.util.ThemeManager

internal class OnThemeChosenAction(
    private val activity: SettingsActivity,
    private val theme: String
) {

    /** 选定主题 → 门禁（未加载会员状态时先拉取一次；会员皮肤需会员权益） */
    suspend fun execute() {

        if (activity.memberRepo.currentStatus() == null) {
            // A failed fetch is ignored, so the gate reads whatever entitlements are already
            // cached.
            try { activity.memberRepo.getStatus(false) } catch (_: Throwable) {}
        }
        val ent = activity.benefitGate.getBenefits()

        val gate = if (ent.themeSkin) UnlockedBenefit else GateBlock(
            gateId = "theme_skin", featureName = "会员主题皮肤",
            reason = "墨与铜为默认主题，远山蓝、深空、星际、银河等会员皮肤为会员专享"

        )
        when (gate) {
            UnlockedBenefit -> ThemeManager.applyTheme(activity, theme)
            is GateBlock -> MemberDialogs.showPromoDialog(activity, gate)
        }
    }
}
