/*
 * Handles the settings screen's switches, with mode choosing which switch this instance serves.
 * Most modes write the checked state straight to the app_settings preferences. Others first check
 * a readiness flag on SettingsActivity, refresh part of the screen, start a coroutine, or open a
 * PIN dialog. Branches that refuse a change set the switch back themselves, which calls this
 * listener again with the opposite state.
 */
package com.galtenor.xiaogou.ui.mine

import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.widget.CompoundButton
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.galtenor.xiaogou.data.member.GateBlock
import com.galtenor.xiaogou.data.member.UnlockedBenefit
import com.galtenor.xiaogou.ui.member.MemberDialogs
import com.galtenor.xiaogou.util.AppUtils
import com.galtenor.xiaogou.util.DropSoundPlayer
import com.galtenor.xiaogou.util.NotificationHelper
import kotlinx.coroutines.launch

class SettingsToggleListener(
    private val activity: SettingsActivity,
    private val mode: Int
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
        when (mode) {
            0 -> {
                // Any change made before activity.initialized is true is ignored entirely and
                // writes nothing.
                if (!activity.initialized) return
                // Turning on runs initBackupSectionTask in the activity's lifecycleScope, so it is
                // cancelled with the activity; turning off writes false at once and refreshes the
                // status.
                if (isChecked) activity.lifecycleScope.launch(block = initBackupSectionTask(activity)) else {
                    activity.applicationContext.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
                        .edit().putBoolean("personal_backup_enabled", false).apply()
                    activity.refreshBackupStatus()
                }
            }

            1 -> activity.applicationContext.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
                .edit().putBoolean("voice_quick_mode", isChecked).apply()

            2 -> activity.applicationContext.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
                .edit().putBoolean("voice_broadcast_enabled", isChecked).apply()

            3 -> {
                if (!isChecked) {
                    activity.applicationContext.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
                        .edit()
                        .putBoolean("smart_suggestion_enabled", false)
                        .apply()
                    return
                }
                // Unlocked only when benefitGate.status().smartSuggestion is true; otherwise a
                // GateBlock is built to describe the members-only feature to the promo dialog.
                val gate = if (activity.benefitGate.getBenefits().smartSuggestion) {
                    UnlockedBenefit
                } else {
                    GateBlock("smart_suggestion", "智能记账建议", "根据历史记录自动推荐分类为会员专享")
                }
                when (gate) {
                    UnlockedBenefit -> activity.applicationContext.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
                        .edit()
                        .putBoolean("smart_suggestion_enabled", true)
                        .apply()
                    is GateBlock -> {
                        // Setting the switch back calls this listener again with isChecked false,
                        // which writes false and returns before the gate, so it does not loop.
                        activity.binding.smartSuggestionSwitch.isChecked = false
                        MemberDialogs.showPromoDialog(activity, gate)
                    }
                }
            }

            4 -> activity.applicationContext.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
                .edit().putBoolean("haptic_enabled", isChecked).apply()

            5 -> {
                activity.applicationContext.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
                    .edit().putBoolean("drop_sound_enabled", isChecked).apply()
                // The flag is written first because apply updates the in-memory preferences at
                // once, so the refresh sees the new value; the sample sound plays only when
                // turning on.
                activity.refreshSoundOptions()
                if (isChecked) DropSoundPlayer.playSavedType(activity)
            }

            6 -> {
                // Changes are ignored until dailyReminderReady is true.
                if (!activity.dailyReminderReady) return
                val prefs = activity.applicationContext.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
                prefs.edit().putBoolean("daily_reminder_enabled", isChecked).apply()
                // Rescheduling runs on every change, on or off, after the flag is written.
                AppUtils.scheduleDailyReminder(activity)
                if (isChecked) {
                    // 每日提醒渠道尚未注册时先创建。
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // Notification channels exist only from API 26, so older devices skip
                        // this. A missing daily channel is built with vibration and
                        // registered.
                        val nm = activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                        val ch = nm.getNotificationChannel("daily_reminder")
                        if (ch == null) {
                            NotificationHelper.createDailyReminderChannel()
                                .also { NotificationHelper.enableVibration(it) }
                                .also(nm::createNotificationChannel)
                        }
                    }
                    // The time shown comes straight from the reminderTime view text.
                    Toast.makeText(activity, "已开启，每天 ${activity.binding.reminderTimeText.text} 提醒你记账", Toast.LENGTH_SHORT).show()
                }
            }

            else -> if (activity.appLockSwitchSilent) {
                // This whole branch acts only while appLockSwitchSilent is true.
                if (isChecked) {
                    // A missing hash becomes an empty string through both the default and orEmpty,
                    // so only a non-blank stored hash turns the lock on directly.
                    val storedHash = activity.applicationContext.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
                        .getString("app_lock_pin_hash", "")
                        .orEmpty()
                    if (storedHash.isNotBlank()) {
                        activity.applicationContext.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
                            .edit()
                            .putBoolean("app_lock_enabled", true)
                            .apply()
                        // Marks AppUtils as initialized and leaves appLocked false, so turning the
                        // lock on does not lock the current session.
                        AppUtils.initialized = true
                        AppUtils.appLocked = false
                        Toast.makeText(activity, "应用锁已开启", Toast.LENGTH_SHORT).show()
                    } else {
                        // With no PIN saved, the switch goes back off and the PIN dialog opens
                        // with SettingsCallback mode 4.
                        activity.setAppLockChecked(false)
                        activity.showPinDialog("设置 4 位应用锁密码", SettingsCallback(activity, 4))
                    }
                } else {
                    // Turning off never writes anything here: the switch goes back on and the
                    // current PIN must be entered through SettingsCallback mode 5.
                    activity.setAppLockChecked(true)
                    activity.showPinDialog("输入当前密码以关闭应用锁", SettingsCallback(activity, 5))
                }
            }
        }
    }
}
