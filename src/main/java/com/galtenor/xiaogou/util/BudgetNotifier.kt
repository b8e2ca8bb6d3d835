/*
 * Posts a budget alert on the "budget_alert" channel with short and expanded text, and tapping it
 * reopens the app's launch activity. It returns silently when notifications are disabled.
 */
package com.galtenor.xiaogou.util

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.galtenor.xiaogou.R

/**
 * 预算提醒通知（通道 budget_alert）；未开启通知权限时不发送。
 */
object BudgetNotifier {
    fun showBudgetAlert(context: Context, title: String, content: String, bigText: String, notificationId: Int) {
        val manager = NotificationManagerCompat.from(context)
        if (!manager.areNotificationsEnabled()) return

        // The launch intent may be null; the alert is then posted without a tap action.
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)?.apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        // Request code 0 with FLAG_UPDATE_CURRENT makes all alerts share one PendingIntent, which
        // the latest call replaces.
        val pending = intent?.let {
            PendingIntent.getActivity(
                context, 0, it,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        }

        val builder = NotificationCompat.Builder(context, "budget_alert")
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(title)
            .setContentText(content)
            .setStyle(NotificationCompat.BigTextStyle().bigText(bigText))
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setAutoCancel(true)

        if (pending != null) builder.setContentIntent(pending)
        val notification = builder.build()

        // Any exception from notify is swallowed, and reusing a notificationId replaces the
        // earlier alert.
        runCatching { manager.notify(notificationId, notification) }
    }
}
