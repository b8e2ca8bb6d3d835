/*
 * Works out which credit-card reminders are due today and posts them. checkCreditCardReminders
 * loads every account, keeps the non-archived credit ones and compares each repay day and
 * statement day with today's day of the month. It asks sendCreditCardNotification for a same-day
 * repayment notice, a three-days-ahead repayment notice, or a statement-day notice.
 * sendCreditCardNotification stores a flag per account, day and kind in app_settings, so repeated
 * checks on the same day post each reminder at most once. It creates the credit channel on Android
 * 8.0 and later when it is missing, then posts a notification that opens CapitalActivity.
 */
package com.galtenor.xiaogou.util

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.galtenor.xiaogou.R
import com.galtenor.xiaogou.data.model.Account
import com.galtenor.xiaogou.ui.capital.CapitalActivity
import app.data.dao.AccountDao
import java.util.Calendar
import java.util.Locale

/**
 * 信用卡提醒检查器：根据账户的还款日/账单日判断是否需要发送通知。
 */
object CreditCardReminderChecker {

    suspend fun checkCreditCardReminders(
        context: Context,
        accountDao: AccountDao
    ) {
        // Calendar.getInstance uses the device's default time zone, so "today" is the local date
        // at the moment of the call.
        val today = Calendar.getInstance()
        val currentDay = today.get(Calendar.DAY_OF_MONTH)
        val lastDayOfMonth = today.getActualMaximum(Calendar.DAY_OF_MONTH)

        // The key is year, month and day as yyyyMMdd. The month gets +1 because Calendar months
        // start at zero. It ties every dedup flag to today.
        val dateKey = String.format(
            Locale.CHINA, "%04d%02d%02d",
            today.get(Calendar.YEAR),
            today.get(Calendar.MONTH) + 1,
            currentDay
        )

        val accounts = accountDao.getAccounts().filter { it.type == "credit" && !it.archived }

        for (acc in accounts) {
            // 还款日提醒
            if (acc.repayDay > 0) {
                // A day beyond this month's length is clamped. So a repay day of 31 fires on the
                // 30th in a 30-day month, and on the 28th or 29th in February.
                val repayDay = acc.repayDay.coerceAtMost(lastDayOfMonth)
                if (repayDay == currentDay) {
                    sendCreditCardNotification(
                        context = context,
                        account = acc,
                        dateKey = dateKey,
                        reminderType = "repay_today",
                        title = "今天是${acc.name}还款日",
                        body = "别忘了还款，避免产生利息与逾期记录"
                    )
                } else {
                    // When the repay day has already passed this month, the count wraps into next
                    // month using this month's length. With lastDayOfMonth 30, currentDay 28 and
                    // repayDay 1, the result is 1 + (30 − 28) = 3.
                    val daysUntilRepay = if (repayDay >= currentDay)
                        repayDay - currentDay
                    else
                        repayDay + (lastDayOfMonth - currentDay)
                    // Only an exact count of 3 posts a notice; other distances post nothing.
                    if (daysUntilRepay == 3) {
                        sendCreditCardNotification(
                            context = context,
                            account = acc,
                            dateKey = dateKey,
                            reminderType = "repay_3d",
                            title = "${acc.name} 3 天后到期还款",
                            body = "还款日为每月 ${acc.repayDay} 日，记得提前备好资金"
                        )
                    }
                }
            }

            // 账单日提醒
            if (acc.statementDay > 0) {
                // The statement day is clamped the same way as the repay day. Statements only get
                // a same-day notice.
                val statementDay = acc.statementDay.coerceAtMost(lastDayOfMonth)
                if (statementDay == currentDay) {
                    sendCreditCardNotification(
                        context = context,
                        account = acc,
                        dateKey = dateKey,
                        reminderType = "statement",
                        title = "${acc.name} 今天出账单",
                        body = "记得核对本期账单金额，账单日为每月 ${acc.statementDay} 日"
                    )
                }
            }
        }
    }

    fun sendCreditCardNotification(
        context: Context,
        account: Account,
        dateKey: String,
        reminderType: String,
        title: String,
        body: String
    ) {
        // 去重键
        val key = "credit_notice_${account.id}_${dateKey}_${reminderType}"
        val prefs = context.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
        // The flag is written before the channel and permission checks, so a key counts as used
        // even when nothing ends up posted. Nothing in this object removes keys, so one entry is
        // kept for each account, day and kind.
        if (prefs.getBoolean(key, false)) return
        prefs.edit().putBoolean(key, true).apply()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // The channel is created only when it is missing, mirroring the daily reminder setup.
            if (notificationManager.getNotificationChannel("credit_card_reminder") == null) {
                val channel = android.app.NotificationChannel("credit_card_reminder", "信用卡提醒", NotificationManager.IMPORTANCE_DEFAULT)
                notificationManager.createNotificationChannel(channel)
            }
        }

        val notificationManager = NotificationManagerCompat.from(context)
        if (!notificationManager.areNotificationsEnabled()) return

        // Using the account id as the request code gives each account its own PendingIntent
        // instead of sharing one.
        val pendingIntent = PendingIntent.getActivity(
            context, account.id.toInt(),
            Intent(context, CapitalActivity::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val notification = NotificationCompat.Builder(context, "credit_card_reminder")
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(title)
            .setContentText(body)
            .setStyle(NotificationCompat.BigTextStyle().bigText(body))
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
            .build()

        // The id leaves out the date. A later notice of the same kind for the same account
        // replaces one still showing, while different kinds appear side by side.
        val notificationId = "credit_${account.id}_${reminderType}".hashCode()
        // Exceptions from notify are swallowed; the dedup flag stays set.
        runCatching {
            notificationManager.notify(notificationId, notification)
        }
    }
}
