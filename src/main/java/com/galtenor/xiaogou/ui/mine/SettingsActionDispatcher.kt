/*
 * Turns a no-argument callback into one SettingsActivity call chosen by kind. Kinds 0 and 3 call
 * confirmRestore, 1 restoreNow and 2 manualBackup (0 to 2 retry a failed step). Any other value
 * calls manualBackup.
 */
package com.galtenor.xiaogou.ui.mine

// 设置页的无参回调，按 kind 分发到恢复/备份相关操作
class SettingsActionDispatcher(
    private val settingsActivity: SettingsActivity,
    private val kind: Int
) : () -> Unit {
    override fun invoke() = when (kind) {
        0 -> { val a = settingsActivity; a.confirmRestore() }
        1 -> { val a = settingsActivity; a.restoreNow() }
        2 -> { val a = settingsActivity; a.manualBackup() }
        3 -> { val a = settingsActivity; a.confirmRestore() }
        else -> { val a = settingsActivity; a.manualBackup() }
    }
}
