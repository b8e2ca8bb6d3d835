/*
 * Posts the daily bookkeeping reminder when a broadcast arrives and the reminder switch in the
 * app_settings preferences is on. On Android 8.0 and later it first makes sure the reminder
 * channel exists. It then stops if the app's notifications are disabled. Otherwise it posts a
 * notification that shows the stored reminder time and opens AddRecordActivity when tapped.
 */
package com.galtenor.xiaogou.util

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.galtenor.xiaogou.R
import com.galtenor.xiaogou.ui.add.AddRecordActivity
import java.util.Locale

class DailyReminderReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val prefs = context.applicationContext.getSharedPreferences(
            "app_settings",
            Context.MODE_PRIVATE
        )

        // The switch defaults to false, so nothing is shown until the setting has been saved as
        // true. The receiver only reads the flag; it does not schedule the next broadcast.
        if (!prefs.getBoolean("daily_reminder_enabled", false)) return

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // The channel is built and registered only when the lookup returns null, so an
            // existing channel is left as it is.
            if (notificationManager.getNotificationChannel("daily_reminder") == null) {
                val channel = NotificationHelper.createDailyReminderChannel()
                notificationManager.createNotificationChannel(channel)
            }
        }

        val notificationManager = NotificationManagerCompat.from(context)
        // This check runs after the channel step, so the channel is registered even when
        // notifications are blocked.
        if (!notificationManager.areNotificationsEnabled()) return

        val pi = PendingIntent.getActivity(
            context,
            20261126,
            Intent(context, AddRecordActivity::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // The time is used only in the message text. The defaults 20 and 0 give "20:00", and 8 and
        // 5 give "08:05".
        val hour = context.applicationContext.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
            .getInt("daily_reminder_hour", 20)
        val minute = context.applicationContext.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
            .getInt("daily_reminder_minute", 0)
        val timeText = String.format(Locale.CHINA, "%02d:%02d", hour, minute)

        val notification = NotificationCompat.Builder(context, "daily_reminder")
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle("今天记账了吗？")
            .setContentText("每天 $timeText 提醒你：花 10 秒记一笔，月底账目更清楚")
            .setStyle(
                NotificationCompat.BigTextStyle()
                    .bigText("每天 $timeText 提醒你：花 10 秒记一笔，月底账目更清楚。点击直接开始记账。")
            )
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setAutoCancel(true)
            .setContentIntent(pi)
            .build()

        // Any exception thrown by notify is caught and dropped, so the receiver returns normally
        // either way.
        runCatching {
            notificationManager.notify(20261127, notification)
        }
    }
}
