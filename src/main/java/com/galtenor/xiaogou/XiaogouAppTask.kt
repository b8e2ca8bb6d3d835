/*
 * Runnable that does one of three jobs by action code: 0 runs startup setup, 1 flags that no
 * activity is started, and 2 decides whether to show the lock screen. The syncing flag set by
 * action 1 is consumed in onActivityStarted, which may then post action 2.
 */
package com.galtenor.xiaogou

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.os.Build
import com.galtenor.xiaogou.data.collab.LedgerModeStore
import com.galtenor.xiaogou.ui.lock.AppLockActivity
import com.galtenor.xiaogou.util.AppUtils
import com.galtenor.xiaogou.util.DropSoundPlayer
import com.galtenor.xiaogou.util.InviteMetrics
import com.galtenor.xiaogou.util.NotificationHelper
import kotlinx.coroutines.launch

class XiaogouAppTask(val app: XiaogouApp, val action: Int) : Runnable {
    override fun run() {
        when (action) {
            0 -> {
                val app = app
                // Channels exist only on Android O and later; calling createNotificationChannel
                // again for an existing channel only updates its name and description.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val channel = NotificationHelper.createRecurringDueChannel(app.getString(R.string.recurring_due_channel_name))
                    channel.description = app.getString(R.string.recurring_due_channel_desc)
                    val manager = app.getSystemService(NotificationManager::class.java)
                    manager?.createNotificationChannel(channel)
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val channel = NotificationChannel("invites", app.getString(R.string.notif_channel_invites_name), NotificationManager.IMPORTANCE_DEFAULT)
                    channel.description = app.getString(R.string.notif_channel_invites_desc)
                    val manager = app.getSystemService(NotificationManager::class.java)
                    manager?.createNotificationChannel(channel)
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val channel = NotificationHelper.createMemberPaymentChannel()
                    NotificationHelper.describeMemberChannel(channel)
                    val manager = app.getSystemService(NotificationManager::class.java)
                    manager?.createNotificationChannel(channel)
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val channel = NotificationChannel("budget_alert", "预算提醒", NotificationManager.IMPORTANCE_DEFAULT)
                    app.getSystemService(NotificationManager::class.java)?.createNotificationChannel(channel)
                }
                DropSoundPlayer.loadSounds(app)
                app.syncMemberStatus(force = true)
                app.personalBackupManager.start()
                InviteMetrics.flush(app, 0)
                // This scope is created fresh and kept nowhere, so nothing shown cancels it; each
                // step has its own runCatching, so preloadMembers still runs if init throws.
                kotlinx.coroutines.CoroutineScope(kotlinx.coroutines.Dispatchers.IO + kotlinx.coroutines.SupervisorJob()).launch {
                    // 预读语音插件
                    runCatching { VoiceRecognitionDownloadHelper.isInstalled(app) }
                    // 预读账本/成员信息
                    runCatching { LedgerModeStore.initialize(app) }
                    runCatching { LedgerModeStore.refreshPersonalName() }
                }
            }
            1 -> {
                val app = app
                // At zero started activities, setting syncing and clearing unlocked makes the next
                // onActivityStarted reload ledger mode and possibly post the lock check.
                if (app.launchCount == 0) {
                    app.syncing = true
                    AppUtils.unlocked = false
                }
            }
            else -> {
                val app = app
                // The gates run in this order: lock disabled, or already unlocked with no lock
                // requested, returns here. For example, unlocked true with appLocked true still
                // goes on to lock.
                if (!AppUtils.isAppLockEnabled(app)) return
                // Only lock when not yet unlocked, or when a lock was explicitly requested
                if (AppUtils.unlocked && !AppUtils.appLocked) return
                val ref = app.currentActivityRef
                // A cleared or absent reference does not stop locking; only a current activity
                // that is finishing does.
                if (ref != null) {
                    val current = ref.get()
                    if (current != null && current.isFinishing) return
                }
                AppUtils.unlocked = false
                // NEW_TASK is required to start an activity from the application context, and
                // SINGLE_TOP reuses an AppLockActivity already on top instead of stacking another.
                val intent = Intent(app, AppLockActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
                }
                runCatching { app.startActivity(intent) }
            }
        }
    }
}
