package com.galtenor.xiaogou.service

import android.app.Activity
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.Process
import android.provider.Settings
import android.service.notification.StatusBarNotification
import android.util.Xml
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.galtenor.xiaogou.AppRun
import com.galtenor.xiaogou.MainActivity
import com.galtenor.xiaogou.R
import com.galtenor.xiaogou.SplashActivity
import com.galtenor.xiaogou.ui.add.AddRecordActivity
import com.galtenor.xiaogou.ui.auth.AuthActivity
import com.galtenor.xiaogou.data.model.Transaction
import com.galtenor.xiaogou.ui.lock.AppLockActivity
import com.galtenor.xiaogou.ui.mine.AutoRecordSetupActivity
import com.galtenor.xiaogou.ui.mine.SettingsActivity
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
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowNotificationListenerService
import org.robolectric.shadows.ShadowToast
import stubs.CloudStubServer

/** Payment notifications, the widget, the auto-record setup guide and the app lock, through the app's own service, widget and screen. */
@RunWith(RobolectricTestRunner::class)
class PaymentNotifyTest {
    private val ctx: Context = RuntimeEnvironment.getApplication()
    private val listener = Robolectric.buildService(PaymentNotifyListener::class.java).create().get()

    private fun post(pkg: String, title: String, text: String, ongoing: Boolean = false) {
        val n = Notification.Builder(ctx, "x").setContentTitle(title).setContentText(text).setOngoing(ongoing).build()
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
    fun refundsAndOngoingNotificationsAreNotBooked_aBankSmsGivesTheSpentAmount() {
        post("com.eg.android.AlipayGphone", "退款通知", "你有一笔25.00元的退款已到账")
        post("com.unionpay", "云闪付", "付款30.00元", ongoing = true)
        post("cmb.pb", "招商银行", "您账户余额1,000.00元，尾号1234卡消费128.50元")
        val p = PendingPaymentStore.loadPending(ctx).single()
        assertEquals(128.5, p.amount, 0.001)
        assertEquals("expense", p.type)
    }

    @Test
    fun bootKeeperRebindsTheListenerAndRefreshesTheWidgetsMonthSnapshot() {
        val widgets = shadowOf(AppWidgetManager.getInstance(ctx))
        val id = widgets.createWidget(AddRecordWidget::class.java, R.layout.app_widget)
        val expense = { widgets.getViewFor(id).findViewById<TextView>(R.id.widget_month_expense).text.toString() }
        AppRun.waitFor { expense() == "\u00A50.00" }
        val db = EntryPointAccessors.fromApplication(ctx, WidgetComponent::class.java).database
        runBlocking { db.transactionDao().insert(Transaction(type = "expense", amount = 12.5, category = "餐饮", note = "", date = AddRecordWidget.dateFormat.format(Date()))) }
        Settings.Secure.putString(ctx.contentResolver, "enabled_notification_listeners", ComponentName(ctx, PaymentNotifyListener::class.java).flattenToString())
        val rebinds = ShadowNotificationListenerService.getRebindRequestCount()

        ctx.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        AppRun.waitFor { expense() == "\u00A512.50" }
        assertEquals(rebinds + 1, ShadowNotificationListenerService.getRebindRequestCount())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real text heights, so the widget's rows fill its min size as on a phone
    fun widgetAddExpenseOpensTheAddScreenThroughSplash() {
        AppRun.agreeConsent()
        val auth = AppRun.launch(AuthActivity::class.java)
        auth.findViewById<TextView>(R.id.account_input).text = "widget_u1"
        auth.findViewById<TextView>(R.id.password_input).text = "abc12345"
        auth.b.checkBox.isChecked = true
        AppRun.tap(auth.b.button1)
        AppRun.waitFor { shadowOf(auth).nextStartedActivity != null }
        val widgets = shadowOf(AppWidgetManager.getInstance(ctx))
        val id = widgets.createWidget(AddRecordWidget::class.java, R.layout.app_widget)

        // The widget as the launcher first shows it: its view, at the provider's declared min size, in a window of the home screen.
        val info = ctx.resources.getXml(R.xml.add_record_widget_info).apply { while (name != "appwidget-provider") next() }
        val min = ctx.obtainStyledAttributes(Xml.asAttributeSet(info), intArrayOf(android.R.attr.minWidth, android.R.attr.minHeight))
        val home = Robolectric.buildActivity(Activity::class.java).setup().get().apply {
            setContentView(FrameLayout(this).apply { addView(widgets.getViewFor(id), FrameLayout.LayoutParams(min.getDimensionPixelSize(0, 0), min.getDimensionPixelSize(1, 0))) })
        }
        AppRun.idle()
        listOf(R.id.widget_add_expense, R.id.widget_mode_visible).forEach { assertTrue((home.findViewById<View>(it).parent as View).height > 0) }
        AppRun.tap(home.findViewById<View>(R.id.widget_add_expense))
        AppRun.idle()
        val splash = AppRun.launch(SplashActivity::class.java, shadowOf(ctx as Application).nextStartedActivity)
        AppRun.idle()
        val main = AppRun.follow(splash, MainActivity::class.java)
        val add = generateSequence { shadowOf(main).nextStartedActivity }.first { it.component?.className == AddRecordActivity::class.java.name }
        assertEquals("expense", add.getStringExtra("initial_type"))
    }

    @Test
    fun setupGuideFromSettingsWalksItsFourSteps() {
        val settings = AppRun.launch(SettingsActivity::class.java)
        AppRun.tap(settings.findViewById<View>(R.id.row_auto_record))
        val guide = AppRun.follow(settings, AutoRecordSetupActivity::class.java)
        assertEquals("第 1 步 / 共 4 步", guide.tvStep.text.toString())
        AppRun.tap(guide.btnPrimary)
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(guide).nextStartedActivity.action)
        repeat(3) { AppRun.tap(guide.btnNext) }
        assertEquals("第 4 步：锁定后台（推荐）", guide.tvTitle.text.toString())
        assertEquals(View.GONE, guide.btnNext.visibility)
        AppRun.tap(guide.btnLater)
        assertTrue(guide.isFinishing)
        assertTrue(ctx.getSharedPreferences("xiaogou_auto_setup", Context.MODE_PRIVATE).getBoolean("done", false))
    }

    @Test
    fun appLockRefusesWrongPinAndOpensOnRightOne() {
        AppUtils.saveAppLockPin(ctx, "1234")
        AppUtils.appLocked = true
        val activity = Robolectric.buildActivity(AppLockActivity::class.java).setup().get()
        val keys = mapOf('1' to R.id.key_1, '2' to R.id.key_2, '3' to R.id.key_3, '4' to R.id.key_4, '9' to R.id.key_9)
        "1299".forEach { AppRun.tap(activity.findViewById<TextView>(keys.getValue(it))) }
        assertEquals("密码错误，请重试", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)

        "1234".forEach { AppRun.tap(activity.findViewById<TextView>(keys.getValue(it))) }
        assertTrue(activity.isFinishing)
        assertFalse(AppUtils.appLocked)
    }
}
