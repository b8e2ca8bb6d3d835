/*
 * Turns a no-argument callback into one SettingsActivity call chosen by kind. Kind 0 calls
 * refreshAfterRestore, 1 onRestoreFinished, 2 refreshAfterBackup and 3 confirmRestore. Any other
 * value calls manualBackup.
 */
package com.galtenor.xiaogou.ui.mine

// 设置页的无参回调，按 kind 分发到恢复/备份相关操作
class SettingsActionDispatcher(
    private val settingsActivity: SettingsActivity,
    private val kind: Int
) : () -> Unit {
    override fun invoke() = when (kind) {
        0 -> { val a = settingsActivity; a.refreshAfterRestore() }
        1 -> { val a = settingsActivity; a.onRestoreFinished() }
        2 -> { val a = settingsActivity; a.refreshAfterBackup() }
        3 -> { val a = settingsActivity; a.confirmRestore() }
        else -> { val a = settingsActivity; a.manualBackup() }
    }
}
