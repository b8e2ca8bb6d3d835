/*
 * Renders the home-screen widgets for AddRecordWidget from a month summary of the current ledger.
 * refresh draws every widget at once with the last cached MonthSnapshot, then loads fresh totals
 * on a background coroutine, stores them back in AddRecordWidget.monthSnapshot and draws again.
 * Rendering reads the hide mode from widget preferences, the first pending payment and the privacy
 * flag, builds one RemoteViews per widget id and wires every button to a broadcast back to
 * AddRecordWidget. A progress-ring bitmap is cached in AddRecordWidget.pendingSwitch, keyed by the
 * budget percentage, so redraws with an unchanged percentage skip drawing.
 */
package com.galtenor.xiaogou.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.os.SystemClock
import android.view.View
import android.widget.RemoteViews
import kotlin.math.roundToInt
import com.galtenor.xiaogou.R
import com.galtenor.xiaogou.SplashActivity
import com.galtenor.xiaogou.data.collab.LedgerModeStore
import com.galtenor.xiaogou.util.PendingPaymentStore
import dagger.hilt.android.EntryPointAccessors
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

object WidgetUpdater {
    fun refresh(context: Context) {
        val appContext = context.applicationContext
        val manager = AppWidgetManager.getInstance(appContext)
        val ids = manager.getAppWidgetIds(ComponentName(appContext, AddRecordWidget::class.java))
        // With no placed widgets there is nothing to draw and no reason to query the database.
        if (ids.isEmpty()) return
        // The first pass uses the cached snapshot, which may be null; updateWidgetViews then shows
        // zero amounts and an empty ledger name.
        updateWidgetViews(appContext, manager, ids, AddRecordWidget.monthSnapshot)
        // The ids array is captured before launch, so widgets added while the load runs are not
        // drawn by this call.
        CoroutineScope(SupervisorJob() + Dispatchers.Default).launch {
            val snapshot = loadMonthSnapshot(appContext)
            AddRecordWidget.monthSnapshot = snapshot
            updateWidgetViews(appContext, manager, ids, snapshot)
        }
    }

    /**
     * Returns the ledger name, expense, balance and budget for the current calendar month.
     * Collaborative mode uses the shared ledger's bills, and the personal path is used when that
     * mode is off, the ledger id is blank or the ledger lookup fails.
     */
    suspend fun loadMonthSnapshot(context: Context): MonthSnapshot {
        val component = EntryPointAccessors.fromApplication(context, WidgetComponent::class.java)
        LedgerModeStore.initialize(context)
        val cal = Calendar.getInstance()
        // The range runs from day 1 to the month's real last day, so a non-leap February gives the
        // 1st to the 28th.
        cal.set(Calendar.DAY_OF_MONTH, 1)
        val startDate = synchronized(AddRecordWidget.dateFormat) { AddRecordWidget.dateFormat.format(cal.time) }
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH))
        val endDate = synchronized(AddRecordWidget.dateFormat) { AddRecordWidget.dateFormat.format(cal.time) }

        val ledgerId = LedgerModeStore.ledgerIdFlow.value
        if (LedgerModeStore.isCollaborative() && ledgerId.isNotBlank()) {
            // A failed lookup becomes null, which falls through to the personal totals instead of
            // throwing.
            val ledger = runCatching { component.collabLedgerDao().getLedger(ledgerId) }.getOrNull()
            if (ledger != null) {
                // Only the first emission of the bill flow is taken, and a failing query counts as
                // no bills, so both totals become 0.0.
                val stats = runCatching { component.database.collabBillDao().observeBillsInRange(ledgerId, startDate, endDate).first() }
                    .getOrDefault(emptyList())
                val expense = stats.filter { it.type == "expense" }.sumOf { it.amount }
                val income = stats.filter { it.type == "income" }.sumOf { it.amount }
                // Balance is income minus expense: 500 income and 800 expense give -300.
                return MonthSnapshot(ledger.name, expense, income - expense, ledger.monthlyBudget)
            }
        }

        // These rows hold one amount per type, so the first match for each type is taken, with 0.0
        // when a type has no row.
        val stats = component.database.transactionDao().getTypeAmounts(startDate, endDate, 0L).first()
        val expense = stats.firstOrNull { it.type == "expense" }?.amount ?: 0.0
        val income = stats.firstOrNull { it.type == "income" }?.amount ?: 0.0
        // Without a saved value the personal budget is 2000.
        val budget = context.getSharedPreferences("settings", Context.MODE_PRIVATE).getFloat("monthly_budget", 2000f).toDouble()
        // A blank personal ledger name falls back to the localized default name.
        return MonthSnapshot(LedgerModeStore.personalNameFlow.value.ifBlank { context.getString(R.string.collab_personal_ledger) }, expense, income - expense, budget)
    }

    /**
     * Mode 0 shows everything, 1 hides expense, 2 hides balance and 3 hides both; for example,
     * mode 3 makes both flags true and also masks the percentage text.
     */
    fun updateWidgetViews(context: Context, manager: AppWidgetManager, ids: IntArray, snapshot: MonthSnapshot?) {
        val widgetPrefs = context.applicationContext.getSharedPreferences("xiaogou_widget_prefs", Context.MODE_PRIVATE)
        val mode = widgetPrefs.getInt("hide_mode", 0)
        val hideExpense = mode == 1 || mode == 3
        val hideBalance = mode == 2 || mode == 3
        val pending = PendingPaymentStore.firstPending(context)
        // The count is used only to add a note about how many pending payments remain after the
        // one shown.
        val pendingCount = PendingPaymentStore.loadPending(context).size
        // A recent toast message replaces the ledger name for a short time
        val toast = AddRecordWidget.toastMessage?.takeIf { SystemClock.elapsedRealtime() - AddRecordWidget.toastTime < 3200L }

        for (id in ids) {
            val views = RemoteViews(context.packageName, R.layout.app_widget)
            val hidePrivacy = AddRecordWidget.hidePrivacy
            // When privacy is on, only the privacy group is visible. Otherwise exactly one of the
            // pending-action row and the analysis panel is shown, depending on whether a payment
            // is pending.
            views.setViewVisibility(R.id.widget_privacy_group, if (hidePrivacy) View.VISIBLE else View.GONE)
            views.setViewVisibility(R.id.widget_action_row, if (!hidePrivacy && pending != null) View.VISIBLE else View.GONE)
            views.setViewVisibility(R.id.widget_analysis_panel, if (!hidePrivacy && pending == null) View.VISIBLE else View.GONE)

            views.setTextViewText(R.id.widget_ledger_name, toast ?: snapshot?.ledgerName.orEmpty())
            views.setTextViewText(R.id.widget_month_expense, formatAmount(snapshot?.expense ?: 0.0, hideExpense))
            views.setTextViewText(R.id.widget_month_balance, formatAmount(snapshot?.balance ?: 0.0, hideBalance))

            // A missing snapshot or a budget of zero or less leaves progressPercent null, which
            // draws an empty ring and selects the empty-budget status text.
            val totalBudget = snapshot?.budget ?: 0.0
            val progressPercent = when {
                totalBudget > 0 -> ((snapshot?.expense ?: 0.0) / totalBudget * 100).roundToInt().coerceIn(0, 100)
                else -> null
            }
            // Reuse the cached ring bitmap while the percentage is unchanged
            val ringBmp = AddRecordWidget.pendingSwitch?.takeIf { it.first == progressPercent }?.second ?: run {
                // The ring is 54 dp but never below 120 px: at density 2 it would be 108 px and
                // becomes 120, and at density 3 it is 162.
                val size = (54f * context.resources.displayMetrics.density).toInt().coerceAtLeast(120)
                val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                val strokeWidth = size * 0.085f
                // Subtracting the stroke width keeps the whole stroke inside the bitmap; at 120 px
                // the stroke is 10.2 px and the radius 54.9 px.
                val radius = (size - strokeWidth) / 2f
                val cx = size / 2f
                canvas.drawCircle(cx, cx, radius, Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    style = Paint.Style.STROKE
                    this.strokeWidth = strokeWidth
                    color = 0x24FFFFFF
                })
                if (progressPercent != null && progressPercent > 0) {
                    // The arc starts at the top (-90 degrees) and sweeps percent times 3.6
                    // degrees, so 25% draws a 90-degree arc.
                    canvas.drawArc(
                        RectF(strokeWidth / 2f, strokeWidth / 2f, size - strokeWidth / 2f, size - strokeWidth / 2f),
                        -90f,
                        progressPercent * 360f / 100f,
                        false,
                        Paint(Paint.ANTI_ALIAS_FLAG).apply {
                            style = Paint.Style.STROKE
                            this.strokeWidth = strokeWidth
                            strokeCap = Paint.Cap.ROUND
                            shader = LinearGradient(0f, 0f, size.toFloat(), size.toFloat(), intArrayOf(0xFFF0C48D.toInt(), 0xFFC9894D.toInt()), null, Shader.TileMode.CLAMP)
                        },
                    )
                }
                // The new bitmap replaces the cache together with its percentage, and the same
                // bitmap is reused for every widget id in this loop.
                bitmap.also { AddRecordWidget.pendingSwitch = progressPercent to it }
            }
            views.setImageViewBitmap(R.id.widget_progress_ring, ringBmp)
            views.setTextViewText(R.id.widget_progress_percent, when { mode == 3 -> "**"; progressPercent == null -> ""; else -> "${progressPercent}%" })
            views.setTextViewText(R.id.widget_budget_status, context.getString(if (progressPercent == null) R.string.widget_budget_status_empty else R.string.widget_budget_status_label))
            views.setTextViewText(R.id.widget_progress_text, if (totalBudget > 0) context.getString(R.string.widget_budget_progress, AddRecordWidget.amountFormat.format(totalBudget)) else "")

            if (pending != null) {
                val isIncome = pending.type == "income"
                views.setTextViewText(R.id.widget_pending_type, context.getString(if (isIncome) R.string.widget_pending_income else R.string.widget_pending_expense))
                // A pending income is masked by the balance flag and a pending expense by the
                // expense flag.
                views.setTextViewText(R.id.widget_pending_amount, formatAmount(pending.amount, if (isIncome) hideBalance else hideExpense))
                // The title joins the source, the trimmed merchant if it is not blank, and a
                // suffix with the remaining count when more than one payment is pending. For
                // example, three pending payments give a remaining count of 2.
                views.setTextViewText(R.id.widget_pending_title, "${pending.source}${pending.merchant.trim().takeIf { it.isNotBlank() }?.let { " · $it" }.orEmpty()}${pendingCount.takeIf { it > 1 }?.let { " · 还有 ${it - 1} 笔" }.orEmpty()}")
                views.setTextViewText(R.id.widget_confirm, context.getString(if (isIncome) R.string.widget_confirm_income_short else R.string.widget_confirm_pending_short))
            }

            for ((modeValue, buttonId) in listOf(0 to R.id.widget_mode_visible, 1 to R.id.widget_mode_hide_expense, 2 to R.id.widget_mode_hide_balance, 3 to R.id.widget_mode_fully_hidden)) {
                views.setInt(buttonId, "setBackgroundResource", if (modeValue == mode) R.drawable.widget_seg_bg_on else R.drawable.widget_seg_bg_off)
                views.setTextColor(buttonId, if (modeValue == mode) 0xFF2A1B0E.toInt() else 0xFFCDBBA6.toInt())
                // The four mode buttons share one action and differ only in the extra. Their
                // distinct request codes (40 to 43) keep four separate PendingIntents, because
                // with the same code FLAG_UPDATE_CURRENT would overwrite the extra and every
                // button would send the same mode.
                views.setOnClickPendingIntent(
                    buttonId,
                    PendingIntent.getBroadcast(
                        context,
                        40 + modeValue,
                        Intent(context, AddRecordWidget::class.java).setAction("com.galtenor.xiaogou.widget.SET_HIDE_MODE").putExtra("extra_hide_mode", modeValue),
                        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
                    ),
                )
            }

            // The lock opens SplashActivity with FLAG_ACTIVITY_NEW_TASK, because the launch comes
            // from the widget host and not from an activity.
            views.setOnClickPendingIntent(R.id.widget_privacy_lock, PendingIntent.getActivity(context, 99, Intent(context, SplashActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP), PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT))
            views.setOnClickPendingIntent(R.id.widget_add_expense, buildActionIntent(context, 1, "com.galtenor.xiaogou.widget.ADD_EXPENSE"))
            views.setOnClickPendingIntent(R.id.widget_add_income, buildActionIntent(context, 2, "com.galtenor.xiaogou.widget.ADD_INCOME"))
            // Both labels send the same privacy-toggle action with different request codes, so
            // each keeps its own PendingIntent.
            views.setOnClickPendingIntent(R.id.widget_add_expense_label, buildActionIntent(context, 20, "com.galtenor.xiaogou.widget.TOGGLE_PRIVACY"))
            views.setOnClickPendingIntent(R.id.widget_add_income_label, buildActionIntent(context, 21, "com.galtenor.xiaogou.widget.TOGGLE_PRIVACY"))
            views.setOnClickPendingIntent(R.id.widget_ledger_name, buildActionIntent(context, 22, "com.galtenor.xiaogou.widget.SWITCH_LEDGER"))
            views.setOnClickPendingIntent(R.id.widget_confirm, buildActionIntent(context, 30, "com.galtenor.xiaogou.widget.CONFIRM_PENDING"))
            views.setOnClickPendingIntent(R.id.widget_ignore, buildActionIntent(context, 31, "com.galtenor.xiaogou.widget.IGNORE_PENDING"))

            manager.updateAppWidget(id, views)
        }
    }

    /**
     * Each call builds an explicit broadcast to AddRecordWidget that carries only the action.
     * FLAG_IMMUTABLE prevents the widget host from changing it.
     */
    private fun buildActionIntent(context: Context, requestCode: Int, action: String): PendingIntent =
        PendingIntent.getBroadcast(context, requestCode, Intent(context, AddRecordWidget::class.java).setAction(action), PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)

    /**
     * Hidden amounts always show four asterisks, whatever the value; visible ones get the yuan
     * sign in front of the shared amount format.
     */
    private fun formatAmount(value: Double, hidden: Boolean): String = if (hidden) "****" else "\u00A5" + AddRecordWidget.amountFormat.format(value)
}
