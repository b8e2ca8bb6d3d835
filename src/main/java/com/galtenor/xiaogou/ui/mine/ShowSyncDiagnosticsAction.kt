/*
 * Forces a shared-ledger resync first, so the diagnostics shown afterwards reflect that sync.
 */
package com.galtenor.xiaogou.ui.mine

internal class ShowSyncDiagnosticsAction(private val activity: SettingsActivity) {

    /** 共享账本诊断：执行一次同步后重新展示诊断信息 */
    suspend fun execute() {
        activity.collabRepository.syncCurrentLedger()
        activity.showSyncDiagnostics()
    }
}
