/*
 * Handles taps on a sound option row. Type 0 selects the row's sound, but a member-only sound
 * shows a promo dialog first unless the user has the benefit. Type 1 only plays the sound as a
 * preview.
 */
package com.galtenor.xiaogou.ui.mine

import android.view.View
import com.galtenor.xiaogou.data.member.GateBlock
import com.galtenor.xiaogou.data.member.UnlockedBenefit
import com.galtenor.xiaogou.ui.member.MemberDialogs
import com.galtenor.xiaogou.util.DropSoundPlayer

internal class SoundOptionClickListener(
    private val type: Int,
    private val activity: SettingsActivity,
    private val item: OptionRow,
) : View.OnClickListener {

    /**
     * The order of the arguments alone picks the mode: item first gives type 0 (select), and in
     * the next constructor activity first gives type 1 (preview).
     */
    constructor(item: OptionRow, activity: SettingsActivity) : this(0, activity, item)
    constructor(activity: SettingsActivity, item: OptionRow) : this(1, activity, item)

    override fun onClick(view: View) {
        val item = this.item
        val activity = this.activity
        when {
            type == 0 -> {
                val index = item.index
                val spec = DropSoundPlayer.findByType(index)
                // The gate applies only to member-only sounds that differ from the saved
                // record_sound_type, so tapping the sound already chosen never prompts, even
                // without membership.
                if (spec != null && spec.loop && activity.applicationContext.getSharedPreferences("app_settings", 0).getInt("record_sound_type", 0) != index) {
                    val memberSound = activity.benefitGate.getBenefits().memberSound
                    // The benefit flag is turned into UnlockedBenefit or a GateBlock. The when
                    // below then either selects the sound or shows the promo for that block.
                    val gate = if (memberSound) {
                        UnlockedBenefit
                    } else {
                        GateBlock(
                            "member_sound",
                            "会员专属记账音效",
                            "气泡啵、金币入账为会员专享，经典水滴免费可用",
                        )
                    }
                    when (gate) {
                        UnlockedBenefit -> activity.selectSoundType(item)
                        is GateBlock -> {
                            MemberDialogs.showPromoDialog(activity, gate)
                        }
                    }
                } else {
                    activity.selectSoundType(item)
                }
            }
            else -> {
                DropSoundPlayer.playSound(activity, item.index, false)
            }
        }
    }
}
