/*
 * Suspending helper that reloads the month snapshot, stores it in AddRecordWidget's cache and
 * redraws the given widget ids.
 */
package com.galtenor.xiaogou.widget

import android.appwidget.AppWidgetManager
import android.content.Context

/**
 * 刷新入口: 拉最新 snapshot 并更新给定的 widget 实例。
 */
internal suspend fun refreshWidgets(
    context: Context,
    manager: AppWidgetManager,
    ids: IntArray,
) {
    // On failure, it returns without touching the cache or the views.
    val snapshot = runCatching { WidgetUpdater.loadMonthSnapshot(context) }.getOrNull() ?: return
    AddRecordWidget.monthSnapshot = snapshot
    WidgetUpdater.updateWidgetViews(context, manager, ids, snapshot)
}
