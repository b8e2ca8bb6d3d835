/*
 * Polls the order up to six times after a payment is submitted, then closes the progress dialog
 * and shows one of two outcomes. A paid order leads to an optional system notification, a forced
 * status refresh, an invites refresh and a dialog linking to payment history. Otherwise a dialog
 * reports the last known order status. A failed query only uses up one attempt, so network errors
 * look the same as an unconfirmed payment.
 */
package com.galtenor.xiaogou.ui.member

import android.app.Notification
import android.app.PendingIntent
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.galtenor.xiaogou.data.cloud.OrderItemData
import kotlinx.coroutines.delay

/**
 * 支付提交后轮询订单状态，确认支付结果。
 *
 *  1) 最多查询 6 次，每次都记录最新订单状态
 *  2) 仍未确认时，给出明确引导（稍后在交易记录中查看 / 联系客服）
 *  3) 已到账时刷新会员状态，并弹窗展示订单信息
 *  4) 已到账时同步发一条系统通知”会员已到账”（需已开启通知）
 */
internal suspend fun MemberCenterActivity.pollAndFinishBody(orderNo: String, orderToken: String) {
    // paid holds the first order whose status is exactly "PAID"; lastOrder holds the latest order
    // returned by any successful query, paid or not.
    var paid: OrderItemData? = null
    var lastOrder: OrderItemData? = null
    // 最多查询 6 次，每次未确认则等待 1.5s
    for (attempt in 0 until 6) {
        // runCatching turns a thrown query into null, so one failure never ends polling early;
        // only a paid order or the loop count does.
        val detail = runCatching { memberRepo.queryOrder(orderNo, orderToken) }.getOrNull()
        detail?.order?.let { o ->
            lastOrder = o
            if (o.status == "PAID") paid = o
        }
        // In the worst case there are six queries, each followed by a 1.5 s wait, about 9 s in
        // total; the wait after the sixth query still runs before the loop exits.
        if (paid != null) break
        delay(1500)
    }

    // The progress dialog is dismissed on both outcomes, before any result dialog is shown.
    progressDialog?.dismiss()
    progressDialog = null

    // Copying into a val gives the branch a stable non-null order to read.
    val finalPaid = paid
    if (finalPaid != null) {
        val planName = finalPaid.planName
        val amountYuan = finalPaid.amountYuan
        // The notification is skipped entirely when notifications are disabled; the refresh and
        // dialog below still run.
        if (NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            val launchIntent = packageManager.getLaunchIntentForPackage(packageName)?.apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            }
            // Without a launch intent the notification is still posted, just with no tap action.
            val contentIntent = launchIntent?.let {
                PendingIntent.getActivity(
                    this, 0, it,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            }
            val builder = NotificationCompat.Builder(this, "member_payment")
                .setSmallIcon(2131231141)
                .setContentTitle("会员已到账")
                .setContentText("$planName \u00B7 实付 \u00A5$amountYuan")
                .setStyle(
                    NotificationCompat.BigTextStyle().bigText(
                        "$planName 已开通成功，实付 \u00A5$amountYuan。可在「我的 - 会员中心 - 交易记录」查看电子凭证。"
                    )
                )
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setAutoCancel(true)
            if (contentIntent != null) {
                builder.setContentIntent(contentIntent)
            }
            val notification: Notification = builder.build()
            // Notify failures are swallowed so they cannot block the refresh and dialog that
            // follow; the fixed id makes a later post replace this one rather than stack.
            runCatching {
                NotificationManagerCompat.from(this).notify(20261111, notification)
            }
        }
        // Forcing the refresh makes the newly paid membership replace any cached status.
        refreshStatus(force = true)
        refreshInvites(tabIndex = 3)
        AlertDialog.Builder(this).apply {
            setTitle("\uD83C\uDF89 会员已到账")
            setMessage("${finalPaid.planName} 已开通成功\n实付 \u00A5${finalPaid.amountYuan}\n订单号：${finalPaid.orderNo}")
            setPositiveButton("查看电子凭证") { _, _ ->
                startActivity(Intent(this@pollAndFinishBody, PaymentHistoryActivity::class.java))
            }
            setNegativeButton("完成", null)
        }.show()
        return
    }
    // Falls back to a fixed label when no query ever returned an order.
    val statusText = lastOrder?.statusText ?: "待支付"
    // 订单仍未确认：提示当前状态，并引导到交易记录页
    AlertDialog.Builder(this).apply {
        setTitle("\u652F\u4ED8\u7ED3\u679C\u786E\u8BA4\u4E2D")
        setMessage(
            "\u5F53\u524D\u8BA2\u5355\u72B6\u6001\uFF1A${statusText}" +
                "\n\u652F\u4ED8\u6E20\u9053\u5230\u8D26\u53EF\u80FD\u6709\u5EF6\u8FDF\uFF0C\u8BF7\u7A0D\u540E\u5728\u300C\u4EA4\u6613\u8BB0\u5F55\u300D\u4E2D\u67E5\u770B\uFF1B" +
                "\u5982\u5DF2\u6263\u6B3E\u672A\u5230\u8D26\uFF0C\u8BF7\u8054\u7CFB\u5BA2\u670D\u5E76\u63D0\u4F9B\u8BA2\u5355\u53F7\u3002"
        )
        setPositiveButton("查看交易记录") { _, _ -> startActivity(Intent(this@pollAndFinishBody, PaymentHistoryActivity::class.java)) }
        setNegativeButton("知道了", null)
    }.show()
}
