/*
 * Home-screen widget provider that turns broadcast actions into state changes: opening the add
 * screen for income or expense, saving or dropping the first pending payment, cycling through
 * ledgers, toggling privacy and storing a hide mode. Shared state lives in the companion object
 * (toast text and time, privacy flag, pending switch, cached month snapshot), and
 * WidgetUpdater.refresh is called after each change so the widget is redrawn. Database work runs
 * on an IO coroutine inside goAsync, with finish in a finally block so the broadcast is always
 * released. onUpdate draws at once from the cached snapshot, then reloads it in the background and
 * redraws.
 */
package com.galtenor.xiaogou.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.service.notification.NotificationListenerService
import androidx.core.app.NotificationManagerCompat
import com.galtenor.xiaogou.R
import com.galtenor.xiaogou.SplashActivity
import com.galtenor.xiaogou.XiaogouAppComponent
import com.galtenor.xiaogou.data.collab.LedgerModeStore
import com.galtenor.xiaogou.data.model.Transaction
import com.galtenor.xiaogou.service.PaymentNotifyListener
import com.galtenor.xiaogou.util.CategoryCatalog
import com.galtenor.xiaogou.util.MerchantMemory
import com.galtenor.xiaogou.util.PaymentNotifier
import com.galtenor.xiaogou.util.PendingPaymentStore
import com.galtenor.xiaogou.util.TransactionCategorizer
import dagger.hilt.android.EntryPointAccessors
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * 桌面小组件:快速记收入/支出、确认或忽略待记账、切换账本与隐私显示。
 */
class AddRecordWidget : AppWidgetProvider() {

    companion object {
        internal const val ACTION_ADD_EXPENSE = "com.galtenor.xiaogou.widget.ADD_EXPENSE"
        internal const val ACTION_ADD_INCOME = "com.galtenor.xiaogou.widget.ADD_INCOME"
        internal const val ACTION_CONFIRM_PENDING = "com.galtenor.xiaogou.widget.CONFIRM_PENDING"
        internal const val ACTION_IGNORE_PENDING = "com.galtenor.xiaogou.widget.IGNORE_PENDING"
        internal const val ACTION_TOGGLE_PRIVACY = "com.galtenor.xiaogou.widget.TOGGLE_PRIVACY"

        /** 账本切换:个人 → 各协作账本依次 → 个人 */
        internal const val ACTION_SWITCH_LEDGER = "com.galtenor.xiaogou.widget.SWITCH_LEDGER"

        /** 设置隐藏模式(写入 prefs) */
        internal const val ACTION_SET_HIDE_MODE = "com.galtenor.xiaogou.widget.SET_HIDE_MODE"
        internal const val EXTRA_HIDE_MODE = "extra_hide_mode"
        internal const val HIDE_MODE_NORMAL = 0

        private const val PREFS_NAME = "xiaogou_widget_prefs"
        private const val KEY_HIDE_MODE = "hide_mode"
        private const val TOAST_VISIBLE_MS = 3200L

        /**
         * Set only after a pending payment is saved, and cleared TOAST_VISIBLE_MS later by a
         * main-thread callback.
         */
        var toastMessage: String? = null
            private set

        /**
         * Holds SystemClock.elapsedRealtime() from when the toast was set; unlike its neighbours,
         * its setter is public.
         */
        var toastTime: Long = 0L

        /**
         * Kept only in process memory: the toggle action flips it, and a hide-mode change or
         * ignoring a pending payment resets it to false.
         */
        var hidePrivacy: Boolean = false
            private set

        /** 账本切换临时状态 */
        var pendingSwitch: Pair<Int?, android.graphics.Bitmap>? = null

        /** 最近一次 snapshot 缓存 */
        var monthSnapshot: MonthSnapshot? = null
            /**
             * Written by onUpdate and by refreshWidgets, so a later onUpdate can draw the last
             * loaded month before a fresh load finishes.
             */
            internal set

        /**
         * Grouping with two decimals, e.g. 1234.5 becomes "1,234.50", which the toast prefixes
         * with ¥.
         */
        val amountFormat = DecimalFormat("#,##0.00")
        /**
         * Gives the date stored on confirmed records, e.g. "2024-03-05" style output.
         */
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)

        /** 刷新桌面小组件 */
        val widgetHelper = WidgetUpdater
    }

    /**
     * super runs first so standard widget broadcasts still reach onUpdate; actions not listed
     * below do nothing more.
     */
    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        when (intent.action) {
            ACTION_SET_HIDE_MODE -> {
                // A missing extra falls back to HIDE_MODE_NORMAL.
                val newMode = intent.getIntExtra(EXTRA_HIDE_MODE, HIDE_MODE_NORMAL)
                context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                    .edit().putInt(KEY_HIDE_MODE, newMode).apply()
                // After a mode change, the temporary privacy flag and any pending ledger switch
                // are cleared, so the next draw starts from a reset state.
                hidePrivacy = false
                pendingSwitch = null
                WidgetUpdater.refresh(context)
            }
            ACTION_SWITCH_LEDGER -> {
                val appContext = context.applicationContext
                // goAsync keeps the broadcast alive after onReceive returns while the coroutine
                // reads the database.
                val pendingResult = goAsync()
                CoroutineScope(Dispatchers.IO + SupervisorJob()).launch {
                    try {
                        val comp = EntryPointAccessors
                            .fromApplication(appContext, WidgetComponent::class.java)
                        // Any failure, including the cast below, yields an empty list: a personal
                        // ledger then stays personal, and a collaborative one is switched back to
                        // personal.
                        val ledgers = runCatching {
                            val ledgerDao = (comp as XiaogouAppComponent).collabLedgerDao()
                            ledgerDao.observeLedgers().first()
                        }.getOrDefault(emptyList())
                        // Initialized before reading ledgerIdFlow so the current id reflects the
                        // stored mode.
                        LedgerModeStore.initialize(appContext)
                        val currentId = LedgerModeStore.ledgerIdFlow.value
                        val isCollab = LedgerModeStore.isCollaborative()
                        // Is -1 when the current ledger is not in the list.
                        val idx = ledgers.indexOfFirst { it.id == currentId }
                        when {
                            !isCollab -> {
                                // 个人态 → 首个协作账本
                                ledgers.firstOrNull()?.let { LedgerModeStore.switchToCollaborative(it.id) }
                            }
                            // With three ledgers lastIndex is 2, so idx 0 or 1 moves on to idx +
                            // 1, while idx 2 or -1 falls to the else branch; with one ledger the
                            // range is empty and a collaborative state always returns to personal.
                            idx in 0 until ledgers.lastIndex -> {
                                // 协作中间 → 下一条
                                LedgerModeStore.switchToCollaborative(ledgers[idx + 1].id)
                            }
                            else -> {
                                // 末尾或未找到 → 个人态
                                LedgerModeStore.switchToPersonal()
                            }
                        }
                        pendingSwitch = null
                        WidgetUpdater.refresh(appContext)
                    } finally {
                        pendingResult.finish()
                    }
                }
            }
            ACTION_ADD_EXPENSE -> {
                // NEW_TASK is needed to start an activity from a receiver's context; the extra
                // carries which form to open.
                val launchIntent = Intent(context, SplashActivity::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    putExtra("open_add_type", "expense")
                }
                context.startActivity(launchIntent)
            }
            ACTION_ADD_INCOME -> {
                val launchIntent = Intent(context, SplashActivity::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    putExtra("open_add_type", "income")
                }
                context.startActivity(launchIntent)
            }
            ACTION_CONFIRM_PENDING -> {
                val appContext = context.applicationContext
                // Each tap handles only the first pending entry; when there is none, the widget is
                // just redrawn and no async work starts.
                val pending = PendingPaymentStore.firstPending(appContext)
                if (pending == null) {
                    WidgetUpdater.refresh(appContext)
                    return
                }

                val pendingResult = goAsync()
                CoroutineScope(Dispatchers.IO + SupervisorJob()).launch {
                    try {
                        val comp = EntryPointAccessors.fromApplication(
                            appContext, WidgetComponent::class.java,
                        )

                        // The record is dated on the day of confirmation, not the day of the
                        // original payment.
                        val today = synchronized(dateFormat) { dateFormat.format(Date()) }
                        // Any type other than "income" is saved as an expense.
                        val txnType = if (pending.type == "income") "income" else "expense"
                        val memory = MerchantMemory.findMemorized(
                            appContext, pending.merchant, pending.rawText, txnType,
                        )
                        // A non-blank memorized note takes precedence; otherwise a description is
                        // built from the pending payment.
                        val note = memory?.note?.takeIf { it.isNotBlank() }
                            ?: PaymentNotifier.describeMerchant(pending)
                        val category = TransactionCategorizer.categorize(
                            appContext, pending.merchant, pending.rawText, txnType,
                        )
                        LedgerModeStore.initialize(appContext)
                        val ledgerId = LedgerModeStore.ledgerIdFlow.value

                        // Both branches are inside runCatching; a null result from
                        // insertBillInternal becomes a failure through error(), and a
                        // collaborative mode with a blank ledger id writes a personal transaction
                        // instead.
                        val saved = runCatching {
                            val collab = LedgerModeStore.isCollaborative()
                            if (collab && !ledgerId.isNullOrBlank()) {
                                val collabRepo = (comp as XiaogouAppComponent).collabRepositoryProvider.get()
                                collabRepo.addBill(
                                    ledgerId = ledgerId,
                                    amount = pending.amount,
                                    type = txnType,
                                    category = category,
                                    note = note,
                                    date = today,
                                ) ?: error("collab bill not saved")
                            } else {
                                val txnRepo = (comp as XiaogouAppComponent).transactionRepositoryProvider.get()
                                txnRepo.addTransaction(
                                    Transaction(
                                        type = txnType,
                                        amount = pending.amount,
                                        category = category,
                                        note = note,
                                        date = today,
                                    )
                                )
                            }
                        }.isSuccess
                        // The pending entry is removed only after a successful save, so a failed
                        // save leaves it in place for another try.
                        if (saved) {
                            PendingPaymentStore.removePending(appContext, pending.timeMs)
                            PaymentNotifier.refreshPendingNotification(appContext)
                            toastMessage = appContext.getString(
                                R.string.widget_pending_added_toast,
                                CategoryCatalog.getDisplayName(category),
                                "¥" + amountFormat.format(pending.amount),
                            )
                            toastTime = SystemClock.elapsedRealtime()
                        }
                        // Runs whether or not the save worked, so the widget shows either the
                        // toast or the unchanged pending entry.
                        WidgetUpdater.refresh(appContext)
                        if (saved) {
                            // The main-looper callback clears the toast after 3200 ms and redraws;
                            // it is posted only after a successful save.
                            Handler(Looper.getMainLooper()).postDelayed({
                                toastMessage = null
                                WidgetUpdater.refresh(appContext)
                            }, TOAST_VISIBLE_MS)
                        }
                    } finally {
                        pendingResult.finish()
                    }
                }
            }
            ACTION_IGNORE_PENDING -> {
                val appContext = context.applicationContext
                // Ignoring drops the first pending entry without saving it; the notification is
                // refreshed even when nothing was pending.
                val pending = PendingPaymentStore.firstPending(appContext)
                if (pending != null) {
                    PendingPaymentStore.removePending(appContext, pending.timeMs)
                }
                PaymentNotifier.refreshPendingNotification(appContext)
                hidePrivacy = false
                WidgetUpdater.refresh(appContext)
            }
            ACTION_TOGGLE_PRIVACY -> {
                // Flipped in memory only; it is not written to prefs the way the hide mode is.
                hidePrivacy = !hidePrivacy
                WidgetUpdater.refresh(context)
            }
        }
    }

    /**
     * Called for the given widget ids; it draws immediately and then again after a background
     * load.
     */
    override fun onUpdate(
        context: Context,
        mgr: AppWidgetManager,
        ids: IntArray,
    ) {
        val appContext = context.applicationContext
        // The listener rebind is requested only when this package already has notification access;
        // runCatching discards any failure.
        val enabledListeners = NotificationManagerCompat.getEnabledListenerPackages(appContext)
        if (appContext.packageName in enabledListeners) {
            runCatching {
                NotificationListenerService.requestRebind(
                    ComponentName(appContext, PaymentNotifyListener::class.java)
                )
            }
        }
        // The first draw uses the cached snapshot, which is null until a load has succeeded.
        WidgetUpdater.updateWidgetViews(context, mgr, ids, monthSnapshot)

        CoroutineScope(Dispatchers.IO + SupervisorJob()).launch {
            // A failed load returns early, leaving the cache and the first draw as they were; on
            // success the cache is updated before the redraw.
            val snapshot = runCatching { WidgetUpdater.loadMonthSnapshot(context.applicationContext) }
                .getOrNull() ?: return@launch
            monthSnapshot = snapshot
            WidgetUpdater.updateWidgetViews(context.applicationContext, mgr, ids, snapshot)
        }
    }

}
