/*
 * Handles the buttons of a step-by-step setup screen, and action picks the role. Action 0 opens
 * the system screen for the current step, action 1 checks the step and moves on, and any other
 * action closes the activity. It reads and writes the activity's currentStep and awaitingReturn,
 * and it calls showCurrentStep after moving on. So each branch of action 1 either returns early or
 * leaves currentStep one higher.
 */
package com.galtenor.xiaogou.ui.mine

import android.content.ComponentName
import android.content.Intent
import android.view.View
import android.widget.Toast
import com.google.android.gms.internal.mlkit_vision_common.t4
import androidx.core.app.NotificationManagerCompat

class AutoRecordClickListener(
    private val activity: AutoRecordSetupActivity,
    private val action: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> when (activity.currentStep) {
                0 -> {
                    // Try the notification access screen first, then fall back to the general settings
                    val intents = listOf(
                        Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"),
                        Intent().setComponent(
                            ComponentName(
                                "com.android.settings",
                                "com.android.settings.Settings\$NotificationAccessSettingsActivity"
                            )
                        ),
                        Intent("android.settings.SETTINGS"),
                    )
                    // Intents are tried in list order; startActivity throws when nothing resolves
                    // an intent, and runCatching turns that into a failure so the next intent is
                    // tried.
                    for (intent in intents) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        if (runCatching { activity.startActivity(intent) }.isSuccess) {
                            // openedSettings is set only after a screen actually opened, and the
                            // return skips the remaining fallbacks.
                            activity.awaitingReturn = true
                            return
                        }
                    }
                    // Reached only when all three intents failed to start.
                    Toast.makeText(activity, "无法打开系统设置，请手动进入：设置 → 通知与控制中心 → 通知使用权", Toast.LENGTH_LONG).show()
                }
                // It counts as opened when either t4.d or t4.b returns true; the toast appears
                // only when both return false.
                1 -> if (!t4.d(activity) && !t4.b(activity)) {
                    Toast.makeText(activity, "无法打开设置，请到 设置 → 应用 → 小狗不记账 → 电池 → 无限制", Toast.LENGTH_LONG).show()
                } else {
                    activity.awaitingReturn = true
                }
                2 -> if (t4.c(activity)) {
                    activity.awaitingReturn = true
                } else {
                    Toast.makeText(activity, "未找到自启动设置，请到 设置 → 应用管理 → 小狗不记账 → 自启动", Toast.LENGTH_LONG).show()
                }
                else -> activity.markSetupDone()
            }
            1 -> {
                val step = activity.currentStep
                when (step) {
                    0 -> {
                        // Step 0 moves on only when getEnabledListenerPackages's result contains this app's package name;
                        // otherwise the return skips showCurrentStep and the screen stays on step
                        // 0.
                        if (!NotificationManagerCompat.getEnabledListenerPackages(activity).contains(activity.packageName)) {
                            Toast.makeText(activity, "还没检测到授权，请确认「小狗不记账」右侧开关已打开", Toast.LENGTH_LONG).show()
                            return
                        }
                        activity.currentStep = step + 1
                    }
                    1 -> {
                        // Unlike step 0, a false t4.a only warns; the step still advances.
                        if (!t4.a(activity)) {
                            Toast.makeText(activity, "未检测到「无限制」；如果已设置可继续，否则后台可能被清理", Toast.LENGTH_LONG).show()
                        }
                        activity.currentStep = step + 1
                    }
                    else -> {
                        // On the last step markSetupDone replaces advancing, and the return skips
                        // showCurrentStep; with four steps lastIndex is 3, so step 2 goes to 3 and
                        // step 3 finishes.
                        if (step == activity.steps.lastIndex) {
                            activity.markSetupDone()
                            return
                        }
                        activity.currentStep = step + 1
                    }
                }
                activity.showCurrentStep()
            }
            2 -> activity.finish()
            else -> activity.finish()  // close current Activity
        }
    }
}
