/*
 * Handles taps on a record sound option: actionId 0 selects the sound if the member gate allows
 * it, and any other id only previews it. A selection saves the type, refreshes the option list and
 * plays the sound. A blocked paid sound opens the promo dialog instead.
 */
package com.galtenor.xiaogou.ui.member

import android.view.View
import android.widget.Toast
import com.galtenor.xiaogou.data.member.GateBlock
import com.galtenor.xiaogou.data.member.UnlockedBenefit
import com.galtenor.xiaogou.util.DropSoundPlayer
import com.galtenor.xiaogou.util.SoundSpec

class RecordSoundSwitchListener(
    private val activity: MemberCenterActivity,
    private val option: SoundSpec,
    private val actionId: Int,
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (actionId) {
            0 -> {
                val type = option.type
                val sound = DropSoundPlayer.findByType(type)
                // A type with no matching effect gives null here and counts as free, so it is
                // saved without a gate check.
                val isPaid = sound?.loop == true
                val action = UnlockedBenefit
                val resolvedAction = if (isPaid) {
                    val gate = activity.benefitGate
                    if (gate.getBenefits().memberSound) {
                        action
                    } else {
                        GateBlock(
                            "member_sound",
                            "会员专属记账音效",
                            "气泡啵、金币入账为会员专享，经典水滴免费可用",
                        )
                    }
                } else {
                    action
                }
                when (resolvedAction) {
                    is UnlockedBenefit -> {
                        // apply() updates the in-memory preferences at once and writes to disk in
                        // the background.
                        activity.applicationContext.getSharedPreferences("app_settings", 0).edit().putInt("record_sound_type", type).apply()
                        activity.bindSoundOptions()
                        DropSoundPlayer.playSound(activity, type, false)
                        // An unknown type shows an empty name in the toast.
                        val name = DropSoundPlayer.findByType(type)?.displayName ?: ""
                        Toast.makeText(activity, "已切换为「$name」", Toast.LENGTH_SHORT).show()
                    }
                    is GateBlock -> {
                        MemberDialogs.showPromoDialog(activity, resolvedAction)
                    }
                }
            }
            else -> {
                DropSoundPlayer.playSound(activity, option.type, false)
            }
        }
    }
}
