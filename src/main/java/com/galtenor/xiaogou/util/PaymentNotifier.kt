/*
 * Shows a high-priority notification for a detected payment that is waiting to be booked, or
 * clears it when nothing is pending. showPendingNotification creates the channel on Android O and
 * later if it is absent. It reads the pending count from PendingPaymentStore to pick the title,
 * and it always posts under id 2030, so each call replaces the previous notification. Both the
 * record and ignore actions broadcast to AddRecordWidget. refreshPendingNotification is the call
 * to make after the pending list changes: it shows the first pending item or cancels id 2030.
 */
package com.galtenor.xiaogou.util

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.galtenor.xiaogou.R
import com.galtenor.xiaogou.widget.AddRecordWidget
import java.util.Locale

/**
 * 待记账通知：展示检测到的一笔支付，提供「记收入 / 记支出」与「忽略」操作；
 * 没有待记账时清掉通知。
 */
object PaymentNotifier {
    /** 商户名为空或只是平台 / 银行名时只显示来源平台，否则显示「来源·商户」。 */
    fun describeMerchant(payment: PendingPayment): String {
        val merchant = payment.merchant.trim()
        val platform = payment.source

        // Order matters: platform-like merchant names fall back to the source before a blank
        // source falls back to the merchant. For example, source "支付宝" with merchant "支付宝" gives
        // "支付宝", and with merchant "星巴克" gives "支付宝·星巴克". If both are blank, the result is an
        // empty string.
        return when {
            merchant.isBlank() ||
                merchant == platform ||
                merchant in platformNames ||
                merchant.startsWith("银行") ||
                merchant.contains("信用卡") ||
                merchant.contains("银行卡") -> platform
            platform.isBlank() -> merchant
            else -> "$platform·$merchant"
        }
    }

    fun showPendingNotification(context: Context, payment: PendingPayment) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // The channel is created only when absent, so settings of an existing channel are left
            // as they are.
            if (manager.getNotificationChannel("xiaogou_payment_pending") == null) {
                val channel = NotificationChannel(
                    "xiaogou_payment_pending",
                    "待记账提醒",
                    NotificationManager.IMPORTANCE_HIGH
                )
                channel.description = "检测到新支付记录时提醒，可选记收入或记支出"
                channel.enableVibration(true)
                manager.createNotificationChannel(channel)
            }
        }

        // 多笔待记账时标题改用条数提示，正文仍描述当前这一笔。
        val total = PendingPaymentStore.loadPending(context).size.coerceAtLeast(1)
        // Locale.CHINA fixes the decimal separator; an amount of 12.5 becomes "12.50".
        val amountText = String.format(Locale.CHINA, "%.2f", payment.amount)
        // Any type other than "income" is shown as an expense.
        val incoming = payment.type == "income"
        val title = when {
            total > 1 -> "有 $total 笔支付待记账"
            incoming -> "检测到一笔收入 ¥$amountText"
            else -> "检测到一笔支出 ¥$amountText"
        }
        val subtitle = if (total > 1) {
            describeMerchant(payment) + " · 最新一笔，点通知记这笔"
        } else {
            describeMerchant(payment) + " · 点通知即记入账本"
        }

        // Tapping the body and the record action share this broadcast; the intent carries only an
        // action and no payment fields.
        val recordPendingIntent = PendingIntent.getBroadcast(
            context,
            41,
            Intent(context, AddRecordWidget::class.java).setAction("com.galtenor.xiaogou.widget.CONFIRM_PENDING"),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val ignorePendingIntent = PendingIntent.getBroadcast(
            context,
            42,
            Intent(context, AddRecordWidget::class.java).setAction("com.galtenor.xiaogou.widget.IGNORE_PENDING"),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val notification = NotificationCompat.Builder(context, "xiaogou_payment_pending")
            .setSmallIcon(R.drawable.ic_launcher_round)
            .setContentTitle(title)
            .setContentText(subtitle)
            .setStyle(NotificationCompat.BigTextStyle().bigText(subtitle))
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setCategory(NotificationCompat.CATEGORY_REMINDER)
            .setAutoCancel(true)
            .setOnlyAlertOnce(false)
            .setContentIntent(recordPendingIntent)
            .addAction(0, if (incoming) "记收入" else "记支出", recordPendingIntent)
            .addAction(0, "忽略", ignorePendingIntent)
            .build()

        // Any exception from posting is swallowed, so the caller gets neither a notification nor
        // an error.
        runCatching {
            NotificationManagerCompat.from(context).notify(2030, notification)
        }
    }

    /**
     * 还有待记账就显示第一笔待记账的通知，没有就清掉通知。
     */
    fun refreshPendingNotification(context: Context) {
        val next = PendingPaymentStore.firstPending(context)
        if (next == null) {
            runCatching {
                NotificationManagerCompat.from(context).cancel(2030)
            }
        } else {
            // This shows the first pending item, which is not necessarily the payment that was
            // just added.
            showPendingNotification(context, next)
        }
    }

    /** 视为支付平台而非商户的名称；商户名命中时只显示来源平台。 */
    val platformNames: Set<String> = setOf(
        "支付宝",
        "微信",
        "微信支付",
        "云闪付",
        "财付通",
        "银联",
        "招商银行",
        "掌上生活",
        "信用卡",
        "银行卡",
        "账户"
    )
}
