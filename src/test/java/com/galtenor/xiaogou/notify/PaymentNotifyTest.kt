package com.galtenor.xiaogou.service

import android.app.Notification
import android.app.NotificationManager
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.Process
import android.service.notification.StatusBarNotification
import android.widget.TextView
import com.galtenor.xiaogou.AppRun
import com.galtenor.xiaogou.R
import com.galtenor.xiaogou.data.model.Transaction
import com.galtenor.xiaogou.ui.lock.AppLockActivity
import com.galtenor.xiaogou.util.AppUtils
import com.galtenor.xiaogou.util.PendingPaymentStore
import com.galtenor.xiaogou.widget.AddRecordWidget
import com.galtenor.xiaogou.widget.WidgetComponent
import dagger.hilt.android.EntryPointAccessors
import java.util.Date
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.CloudStubServer

/** Issue 21 (C6, N1, N2) and the app lock of issue 11, through the app's own service, widget and screen. */
@RunWith(RobolectricTestRunner::class)
class PaymentNotifyTest {
    private val ctx: Context = RuntimeEnvironment.getApplication()
    private val listener = Robolectric.buildService(PaymentNotifyListener::class.java).create().get()

    private fun post(pkg: String, title: String, text: String) {
        val n = Notification.Builder(ctx, "x").setContentTitle(title).setContentText(text).build()
        listener.onNotificationPosted(StatusBarNotification(pkg, pkg, 1, null, 0, 0, n, Process.myUserHandle(), null, System.currentTimeMillis()))
    }

    private lateinit var server: CloudStubServer

    @Before fun setUp() { server = AppRun.startServer() }
    @After fun tearDown() = server.close()

    @Test
    fun alipayPaymentBecomesPendingAndRecordActionSavesIt() {
        post("com.eg.android.AlipayGphone", "支付宝", "你向小卖部付款25.00元")
        post("com.eg.android.AlipayGphone", "支付宝", "你向小卖部付款25.00元")
        val pending = PendingPaymentStore.loadPending(ctx).single()
        assertEquals(25.0, pending.amount, 0.001)
        assertEquals("小卖部", pending.merchant)
        val shown = shadowOf(ctx.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("记支出", shown.actions[0].title.toString())

        shown.actions[0].actionIntent.send()
        AppRun.waitFor { PendingPaymentStore.firstPending(ctx) == null }
        val db = EntryPointAccessors.fromApplication(ctx, WidgetComponent::class.java).database
        AppRun.waitFor { runBlocking { db.transactionDao().getAll() }.isNotEmpty() }
        val saved = runBlocking { db.transactionDao().getAll() }.single()
        assertEquals(25.0, saved.amount, 0.001)
        assertEquals("expense", saved.type)
    }

    @Test
    fun chatMessageIsIgnoredIgnoreDropsPendingAndOldOnesExpire() {
        post("com.tencent.mm", "张三", "晚上一起吃饭吗")
        assertNull(PendingPaymentStore.firstPending(ctx))
        post("com.tencent.mm", "微信支付", "微信支付收款到账88.00元")
        assertEquals("income", PendingPaymentStore.firstPending(ctx)!!.type)

        ctx.sendBroadcast(Intent(ctx, AddRecordWidget::class.java).setAction("com.galtenor.xiaogou.widget.IGNORE_PENDING"))
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(PendingPaymentStore.firstPending(ctx))
        assertTrue(runBlocking { EntryPointAccessors.fromApplication(ctx, WidgetComponent::class.java).database.transactionDao().getAll() }.isEmpty())

        val stale = System.currentTimeMillis() - 3 * 3600_000L - 1
        ctx.getSharedPreferences("xiaogou_pending_payment", Context.MODE_PRIVATE).edit().putString("list", "[{\"a\":5.0,\"t\":$stale}]").commit()
        assertNull(PendingPaymentStore.firstPending(ctx))
    }

    @Test
    fun bootKeeperRefreshesTheWidgetsMonthSnapshot() {
        val widgets = shadowOf(AppWidgetManager.getInstance(ctx))
        val id = widgets.createWidget(AddRecordWidget::class.java, R.layout.app_widget)
        val expense = { widgets.getViewFor(id).findViewById<TextView>(R.id.widget_month_expense).text.toString() }
        AppRun.waitFor { expense() == "\u00A50.00" }
        val db = EntryPointAccessors.fromApplication(ctx, WidgetComponent::class.java).database
        runBlocking { db.transactionDao().insert(Transaction(type = "expense", amount = 12.5, category = "餐饮", note = "", date = AddRecordWidget.dateFormat.format(Date()))) }

        ServiceKeeperReceiver().onReceive(ctx, Intent(Intent.ACTION_BOOT_COMPLETED))
        AppRun.waitFor { expense() == "\u00A512.50" }
    }

    @Test
    fun appLockRefusesWrongPinAndOpensOnRightOne() {
        AppUtils.saveAppLockPin(ctx, "1234")
        AppUtils.appLocked = true
        val activity = Robolectric.buildActivity(AppLockActivity::class.java).setup().get()
        val keys = mapOf('1' to R.id.key_1, '2' to R.id.key_2, '3' to R.id.key_3, '4' to R.id.key_4, '9' to R.id.key_9)
        "1299".forEach { activity.findViewById<TextView>(keys.getValue(it)).performClick() }
        assertEquals("密码错误，请重试", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)

        "1234".forEach { activity.findViewById<TextView>(keys.getValue(it)).performClick() }
        assertTrue(activity.isFinishing)
        assertFalse(AppUtils.appLocked)
    }
}
