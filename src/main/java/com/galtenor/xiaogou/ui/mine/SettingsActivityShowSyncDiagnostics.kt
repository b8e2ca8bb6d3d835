/*
 * Shows a sync diagnostics dialog for a collaborative ledger. In any other mode it only shows a
 * short notice. It reads a link preview, a pending-operation count and a sync state as one triple
 * from collabRepository, then joins them into a four-line report. The dialog's manual-sync button
 * gets a SettingsDialogClickListener built with kind 4. onSyncDiagnosticsClick runs syncNow in
 * lifecycleScope, then calls showSyncDiagnostics again so the numbers are read fresh.
 */
package com.galtenor.xiaogou.ui.mine

import android.content.DialogInterface
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.galtenor.xiaogou.R
import com.galtenor.xiaogou.data.collab.LedgerModeStore
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// 读取同步诊断并打开弹窗，展示链接、最近状态与待处理数量
suspend fun SettingsActivity.showSyncDiagnostics() {
    // 非协作空间直接提示
    if (!LedgerModeStore.isCollaborative()) {
        // Returns early, so the repository is never asked for diagnostics outside collaborative
        // mode.
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.diagnostic_title)
            .setMessage(R.string.retry_log_not_collab)
            .setPositiveButton(R.string.permission_go_settings, null)
            .show()
        return
    }
    val diagnostics = collabRepository.syncDiagnostics()
    val linkPreview = diagnostics.first
    val opsCount = diagnostics.second
    val state = diagnostics.third
    // Month-day plus 24-hour time with no year; for example, a timestamp on 5 March at 14:07:09
    // prints as 03-05 14:07:09.
    val fmt = SimpleDateFormat("MM-dd HH:mm:ss", Locale.CHINA)
    // 协商状态文案：同步中 > 报错 > 正常
    val statusText = when {
        state.syncing -> getString(R.string.diagnostic_status_syncing)
        // The readable message is preferred, and the raw errorCode fills in when errorMessage is
        // null.
        state.errorCode != null -> getString(R.string.diagnostic_status_error, state.errorMessage ?: state.errorCode)
        else -> getString(R.string.diagnostic_status_ok)
    }
    // A lastSuccessAt of 0 or less counts as never synced, so the formatter only sees positive
    // epoch milliseconds.
    val lastSuccessText = if (state.lastSuccessAt > 0L) {
        getString(R.string.diagnostic_last_success, fmt.format(Date(state.lastSuccessAt)))
    } else {
        getString(R.string.diagnostic_last_success_never)
    }
    // A null preview is shown as "-" so the link line is never blank.
    val linkText = getString(R.string.diagnostic_link_preview, linkPreview ?: "-")
    val pendingText = getString(R.string.diagnostic_pending_ops, opsCount)
    val report = "$linkText\n$statusText\n$lastSuccessText\n$pendingText"
    MaterialAlertDialogBuilder(this)
        .setTitle(R.string.diagnostic_title)
        .setMessage(report)
        .setPositiveButton(R.string.diagnostic_manual_sync, SettingsDialogClickListener(this, 4))
        .setNegativeButton(R.string.permission_go_settings, null)
        .show()
}

// 手动触发一次立即同步，随后自动重新打开诊断刷新最新状态
fun SettingsActivity.onSyncDiagnosticsClick(dialog: DialogInterface?, which: Int) {
    lifecycleScope.launch {
        val result = runCatching { collabRepository.syncCurrentLedger() }
        // 同步完成后重新拉取并展示诊断，让用户立即看到结果变化
        showSyncDiagnostics()
        // The refreshed dialog is opened before this toast, so the toast appears on top of it for
        // both a successful and a failed sync.
        result.onSuccess {
            Toast.makeText(this@onSyncDiagnosticsClick, R.string.toast_sync_now_ok, Toast.LENGTH_SHORT).show()
        }.onFailure {
            Toast.makeText(this@onSyncDiagnosticsClick, R.string.toast_sync_now_fail, Toast.LENGTH_LONG).show()
        }
    }
}
