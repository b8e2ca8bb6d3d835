/*
 * On dialog cancel, turns the backup switch off while initialized is false, restores that flag,
 * then refreshes the backup status.
 */
package com.galtenor.xiaogou.ui.mine

class SettingsCancelListener(
    private val activity: SettingsActivity,
) : android.content.DialogInterface.OnCancelListener {

    override fun onCancel(dialog: android.content.DialogInterface) {
        activity.initialized = false
        activity.binding.switchBackup.isChecked = false
        activity.initialized = true
        activity.refreshBackupStatus()
    }
}
