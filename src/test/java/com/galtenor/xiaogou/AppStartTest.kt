package com.galtenor.xiaogou

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.widget.TextView
import com.galtenor.xiaogou.AppRun.context
import com.galtenor.xiaogou.AppRun.dialog
import com.galtenor.xiaogou.AppRun.follow
import com.galtenor.xiaogou.AppRun.launch
import com.galtenor.xiaogou.data.model.Transaction
import com.galtenor.xiaogou.ui.auth.AuthActivity
import com.galtenor.xiaogou.util.CrashReportHandler
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.After
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.CloudStubServer

/** From a fresh install through consent and sign-in to the main screen. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    private lateinit var server: CloudStubServer

    @Before fun setUp() { server = AppRun.startServer() }
    @After fun tearDown() = server.close()

    private val component get() = (context as XiaogouApp).generatedComponent() as XiaogouAppComponent

    private fun signInAs(account: String): MainActivity = AppRun.signIn(account)

    private fun register(account: String): AuthActivity {
        AppRun.agreeConsent()
        val auth = launch(AuthActivity::class.java)
        auth.findViewById<TextView>(R.id.account_input).text = account
        auth.findViewById<TextView>(R.id.password_input).text = "abc12345"
        auth.b.checkBox.isChecked = true
        AppRun.tap(auth.b.button1) // register, then straight in
        AppRun.waitFor { shadowOfNext(auth) }
        return auth
    }

    private fun dialogTitled(title: String): Boolean =
        (ShadowDialog.getLatestDialog() as? androidx.appcompat.app.AlertDialog)?.takeIf { it.isShowing }
            ?.let { AppRun.texts(it.window!!.decorView).firstOrNull() == title } == true

    private fun shadowOfNext(a: android.app.Activity) = org.robolectric.Shadows.shadowOf(a).peekNextStartedActivity() != null

    @Test
    fun freshInstall_consentDialog_disagreeQuits_agreeGoesToSignIn() {
        val splash = launch(SplashActivity::class.java)
        assertEquals("用户协议与隐私政策", AppRun.texts(dialog().window!!.decorView).first())
        AppRun.tap(dialog().getButton(DialogInterface.BUTTON_NEGATIVE))
        AppRun.idle()
        assertTrue(splash.isFinishing)

        val again = launch(SplashActivity::class.java)
        AppRun.tap(dialog().getButton(DialogInterface.BUTTON_POSITIVE))
        AppRun.idle()
        assertEquals(3, context.getSharedPreferences("privacy_consent", Context.MODE_PRIVATE).getInt("agreed_version", 0))
        AppRun.idle(1300)
        follow(again, AuthActivity::class.java)
    }

    @Test
    fun registerAgainstTheCloud_landsOnTheMainScreen_andARelaunchGoesStraightThere() {
        val main = signInAs("alice_01")
        assertTrue(server.hasAccount("alice_01"))
        val nav = main.findViewById<BottomNavigationView>(R.id.bottom_nav)
        assertEquals(3, nav.menu.size())
        val splash = launch(SplashActivity::class.java)
        AppRun.idle(1300)
        follow(splash, MainActivity::class.java)
    }

    @Test
    fun guestMode_entersTheMainScreen() {
        AppRun.agreeConsent()
        val auth = launch(AuthActivity::class.java)
        AppRun.tap(auth.b.button2)
        follow(auth, MainActivity::class.java)
    }

    @Test
    fun inviteLinkOpenedWithTheApp_showsTheInvitePrompt() {
        signInAs("bob_0001")
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://app-invite.example/i?code=ABCDEF"), context, MainActivity::class.java)
        launch(MainActivity::class.java, link)
        assertEquals("好友邀请", AppRun.texts(dialog().window!!.decorView).first())
    }

    @Test
    fun ledgerInviteLink_promptsToJoin_andGoesToTheLedgerScreenWithTheCode() {
        signInAs("gina_001")
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://app-invite.example/invite.html?ledger=qwe234"), context, MainActivity::class.java)
        val main = launch(MainActivity::class.java, link)
        assertEquals("账本邀请", AppRun.texts(dialog().window!!.decorView).first())
        AppRun.tap(dialog().getButton(DialogInterface.BUTTON_POSITIVE))
        AppRun.idle()
        val join = generateSequence { shadowOf(main).nextStartedActivity }.first { it.component?.className == com.galtenor.xiaogou.ui.collab.LedgerManageActivity::class.java.name }
        assertEquals("QWE234", join.getStringExtra("extra_join_code"))
        assertEquals(null, context.getSharedPreferences("invite_link", Context.MODE_PRIVATE).getString("pending_ledger", null))
    }

    @Test
    fun firstLaunch_seedsCategories_createsChannels_andSchedulesTheDailyAlarms() {
        signInAs("carol_01")
        AppRun.waitFor { runBlocking { component.databaseProvider.get().categoryDao().getCategoryCount() } > 0 }
        val nm = context.getSystemService(NotificationManager::class.java)
        for (channel in listOf("recurring_due", "member_payment")) assertNotNull(channel, nm.getNotificationChannel(channel))
        val alarms = shadowOf(context.getSystemService(AlarmManager::class.java)).scheduledAlarms.map { shadowOf(it.operation).savedIntent.action }
        assertTrue(alarms.containsAll(listOf("com.galtenor.xiaogou.BUDGET_DAILY_CHECK", "com.galtenor.xiaogou.CREDIT_CARD_REMINDER")))
    }

    @Test
    fun emptyDeviceWithACloudBackup_isOfferedARestore_andGetsItsBills() {
        val auth = register("dave_001")
        val dao = component.transactionDao()
        val settings = context.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
        // Another device of this account backed up one bill; this device then starts empty.
        runBlocking { dao.insert(Transaction(amount = 12.5, type = "expense", category = "餐饮", date = "2026-12-01")) }
        AppRun.waitFor { settings.getBoolean("local_ever_had_personal_data", false) }
        runBlocking { component.personalBackupRepositoryProvider.get().backupNow(true); dao.deleteAll() }
        settings.edit().clear().commit()

        follow(auth, MainActivity::class.java)
        AppRun.waitFor { dialogTitled(context.getString(R.string.restore_dialog_title)) }
        AppRun.tap(dialog().getButton(DialogInterface.BUTTON_POSITIVE))
        AppRun.waitFor { runBlocking { dao.count() } == 1 }
    }

    @Test
    fun aCrashLogIsOfferedOnTheNextLaunch_andCopiedToTheClipboard() {
        signInAs("erin_001")
        CrashReportHandler(null, context).uncaughtException(Thread.currentThread(), IllegalStateException("boom at checkout"))
        launch(MainActivity::class.java)
        AppRun.waitFor { dialogTitled(context.getString(R.string.issue_report_title)) }
        AppRun.tap(dialog().getButton(DialogInterface.BUTTON_POSITIVE))
        AppRun.idle()
        val clip = context.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text.toString()
        assertTrue(clip.contains("boom at checkout"))
    }

    @Test
    fun aNewerReleaseIsOfferedAfterStart_andUpdateOpensTheDownload() {
        server.publishRelease(99999, "9.9.9", "修复问题", false)
        val main = signInAs("fred_001")
        AppRun.waitFor { dialogTitled("发现新版本 v9.9.9") }
        AppRun.tap(dialog().getButton(DialogInterface.BUTTON_POSITIVE))
        AppRun.idle()
        val view = generateSequence { shadowOf(main).nextStartedActivity }.first { it.action != "android.content.pm.action.REQUEST_PERMISSIONS" }
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertTrue(view.dataString!!.endsWith("xiaogou-9.9.9.apk"))
    }
}
