package com.galtenor.xiaogou

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.widget.TextView
import com.galtenor.xiaogou.AppRun.context
import com.galtenor.xiaogou.AppRun.dialog
import com.galtenor.xiaogou.AppRun.follow
import com.galtenor.xiaogou.AppRun.launch
import com.galtenor.xiaogou.ui.auth.AuthActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.CloudStubServer

/** A3, A4, A5, B1-B3: from a fresh install through consent and sign-in to the main screen. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    private lateinit var server: CloudStubServer

    @Before fun setUp() { server = AppRun.startServer() }
    @After fun tearDown() = server.close()

    private fun signInAs(account: String): MainActivity {
        AppRun.agreeConsent()
        val auth = launch(AuthActivity::class.java)
        auth.findViewById<TextView>(R.id.account_input).text = account
        auth.findViewById<TextView>(R.id.password_input).text = "abc12345"
        auth.b.checkBox.isChecked = true
        auth.b.button1.performClick() // register, then straight in
        AppRun.waitFor { shadowOfNext(auth) }
        return follow(auth, MainActivity::class.java)
    }

    private fun shadowOfNext(a: android.app.Activity) = org.robolectric.Shadows.shadowOf(a).peekNextStartedActivity() != null

    @Test
    fun freshInstall_consentDialog_disagreeQuits_agreeGoesToSignIn() {
        val splash = launch(SplashActivity::class.java)
        assertEquals("用户协议与隐私政策", AppRun.texts(dialog().window!!.decorView).first())
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        AppRun.idle()
        assertTrue(splash.isFinishing)

        val again = launch(SplashActivity::class.java)
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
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
        auth.b.button2.performClick()
        follow(auth, MainActivity::class.java)
    }

    @Test
    fun inviteLinkOpenedWithTheApp_showsTheInvitePrompt() {
        signInAs("bob_0001")
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://app-invite.example/i?code=ABCDEF"), context, MainActivity::class.java)
        launch(MainActivity::class.java, link)
        assertEquals("好友邀请", AppRun.texts(dialog().window!!.decorView).first())
    }
}
