/*
 * Lifecycle callbacks with two modes. Mode 0 waits for the first resumed activity, unregisters
 * itself and posts startup task 0 once. Any other mode counts started activities in launchCount,
 * cancels or schedules app.startupTask as that count leaves or reaches zero, and reloads ledger
 * state when syncing is set. It also remembers the resumed activity for the lock check.
 */
package com.galtenor.xiaogou

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.galtenor.xiaogou.ui.lock.AppLockActivity
import com.galtenor.xiaogou.util.AppUtils
import com.galtenor.xiaogou.data.collab.LedgerModeStore
import com.galtenor.xiaogou.widget.AddRecordWidget
import java.lang.ref.WeakReference

class AppActivityCallbacks(val app: XiaogouApp, val action: Int) : Application.ActivityLifecycleCallbacks {
    override fun onActivityStarted(activity: Activity) {
        when (action) {
            0 -> { }
            else -> {
                val app = app
                app.launchCount++
                app.mainHandler.removeCallbacks(app.startupTask)
                // syncing is read and cleared together, so only the first activity to start after
                // it was set does the reinit.
                val needReinit = app.syncing
                if (needReinit) app.syncing = false
                if (needReinit) {
                    val userId = LedgerModeStore.userId
                    if (userId.isNotBlank()) {
                        // Taking these values before restoreMode lets the check below compare the
                        // old and new mode and ledger.
                        val oldMode = LedgerModeStore.modeState.value
                        val oldLedger = LedgerModeStore.ledgerIdFlow.value
                        LedgerModeStore.restoreMode()
                        LedgerModeStore.initialized = true
                        val newMode = LedgerModeStore.modeState.value
                        val newLedger = LedgerModeStore.ledgerIdFlow.value
                        // Refresh the widget only when the active mode or ledger changed
                        if (oldMode != newMode || oldLedger != newLedger) {
                            val ctx = LedgerModeStore.appContext
                            if (ctx != null) AddRecordWidget.widgetHelper.refresh(ctx)
                        }
                    }
                    app.syncMemberStatus(force = false)
                }
                // Lock screen and splash are excluded, so starting AppLockActivity never schedules
                // another lock check; after 120 ms, XiaogouAppTask action 2 runs on the main
                // handler.
                if ((needReinit || AppUtils.appLocked) &&
                    activity !is AppLockActivity &&
                    activity !is SplashActivity &&
                    AppUtils.isAppLockEnabled(app)
                ) {
                    app.mainHandler.postDelayed(XiaogouAppTask(app, 2), 120L)
                }
            }
        }
    }

    override fun onActivityStopped(activity: Activity) {
        when (action) {
            0 -> { }
            else -> {
                val app = app
                // maxOf keeps the count from going negative. Example: one activity stops, 1
                // becomes 0 and startupTask is posted for 700 ms; an activity started within that
                // time removes it in onActivityStarted.
                app.launchCount = maxOf(0, app.launchCount - 1)
                if (app.launchCount == 0) {
                    app.mainHandler.postDelayed(app.startupTask, 700L)
                }
            }
        }
    }

    override fun onActivityResumed(activity: Activity) {
        when (action) {
            0 -> {
                val app = app
                // Unregistering first limits this to the first resume; task 0 is posted rather
                // than called, so it runs after the current resume finishes.
                app.unregisterActivityLifecycleCallbacks(this)
                Handler(Looper.getMainLooper()).post(XiaogouAppTask(app, 0))
            }
            else -> {
                app.currentActivityRef = WeakReference(activity)
            }
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) { }

    override fun onActivityPaused(activity: Activity) { }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) { }

    override fun onActivityDestroyed(activity: Activity) { }
}
