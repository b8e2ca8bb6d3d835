/*
 * Keeps the stored backup flag in step with membership. When the benefit is not unlocked and the
 * flag is on, it writes false and resets the switch and status.
 */
package com.galtenor.xiaogou.ui.mine

import android.content.Context
import com.galtenor.xiaogou.data.member.UnlockedBenefit

internal suspend fun SettingsActivity.syncBackupSwitch() {
    ensureMemberStatusLoaded()
    if (benefitGate.cloudBackupGate() != UnlockedBenefit) {
        val enabled = applicationContext.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
            .getBoolean("personal_backup_enabled", false)
        // Writes and refreshes only when the flag was on, so repeat calls do nothing.
        if (enabled) {
            applicationContext.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
                .edit().putBoolean("personal_backup_enabled", false).apply()
            initialized = false
            binding.switchBackup.isChecked = false
            initialized = true
            refreshBackupStatus()
        }
    }
}
