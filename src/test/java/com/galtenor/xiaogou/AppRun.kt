package com.galtenor.xiaogou

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.galtenor.xiaogou.data.cloud.CloudConfig
import com.galtenor.xiaogou.data.collab.LedgerModeStore
import com.galtenor.xiaogou.ui.auth.AuthActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.AndroidKeyStoreStandIn
import stubs.CloudStubServer
import java.time.Duration

/** Drives the app the way a user does: stub cloud up, activities started from intents, dialogs and views read back. */
object AppRun {
    val context: Context get() = RuntimeEnvironment.getApplication()

    fun startServer(): CloudStubServer {
        AndroidKeyStoreStandIn.installIfMissing()
        // Each test is a fresh process: the ledger mode held in memory starts personal again.
        LedgerModeStore.switchToPersonal()
        LedgerModeStore.initialized = false
        val server = CloudStubServer.start()
        context.getSharedPreferences(CloudConfig.PREFS, Context.MODE_PRIVATE).edit()
            .putString(CloudConfig.KEY_BASE_URL, server.baseUrl()).commit()
        return server
    }

    fun agreeConsent() = context.getSharedPreferences("privacy_consent", Context.MODE_PRIVATE).edit()
        .putInt("agreed_version", 3).commit()

    /** Consent agreed, then the sign-in screen ([auth], or a new one): as a guest, or registering (or logging in) [account]; the main screen it opens. */
    fun signIn(account: String? = null, password: String = "abc12345", register: Boolean = true, auth: AuthActivity? = null): MainActivity {
        agreeConsent()
        val screen = auth ?: launch(AuthActivity::class.java)
        if (account == null) tap(screen.b.button2) else {
            screen.findViewById<TextView>(R.id.account_input).text = account
            screen.findViewById<TextView>(R.id.password_input).text = password
            screen.b.checkBox.isChecked = true
            tap(if (register) screen.b.button1 else screen.b.button)
            waitFor { shadowOf(screen).peekNextStartedActivity() != null }
        }
        return follow(screen, MainActivity::class.java).also { idle() }
    }

    fun <T : Activity> launch(cls: Class<T>, intent: Intent = Intent(context, cls)): T =
        Robolectric.buildActivity(cls, intent).setup().get()

    /** Starts the activity the given one asked for, as the system would. */
    fun <T : Activity> follow(from: Activity, cls: Class<T>): T {
        val next = shadowOf(from).nextStartedActivity ?: error("nothing started from ${from.javaClass.simpleName}")
        check(next.component?.className == cls.name) { "started ${next.component?.className}" }
        return launch(cls, next)
    }

    fun idle(ms: Long = 0) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    }

    /** Idles the main looper until cond holds, letting IO coroutines finish. */
    fun waitFor(cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 40_000
        while (System.currentTimeMillis() < end) { idle(50); if (cond()) return; Thread.sleep(20) }
        error("timed out")
    }

    /** A finger's tap: the control must be shown, with a size to touch, before it is clicked. */
    fun tap(view: View): Boolean {
        idle()
        check(view.isShown && view.width > 0 && view.height > 0) {
            "can't tap ${runCatching { view.resources.getResourceEntryName(view.id) }.getOrDefault(view.toString())}: ${view.width}x${view.height}, shown ${view.isShown}"
        }
        // A list's row is clicked through its list, as a touch on it is.
        val list = view.parent as? AbsListView
        return if (list != null && !view.hasOnClickListeners()) list.performItemClick(view, list.getPositionForView(view), 0) else view.performClick()
    }

    /** A finger on [v] from ([x], [y]) moved by [dx] in ten steps: a drag across it, or a tap where dx is 0. */
    fun finger(v: View, x: Float, y: Float, dx: Float = 0f) {
        val start = SystemClock.uptimeMillis()
        fun touch(action: Int, step: Int) = v.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 40L, action, x + step * dx / 10, y, 0))
        touch(MotionEvent.ACTION_DOWN, 0)
        for (step in 1..10) touch(MotionEvent.ACTION_MOVE, step)
        touch(MotionEvent.ACTION_UP, 10)
        idle(300)
    }

    fun dialog(): AlertDialog = ShadowDialog.getLatestDialog() as AlertDialog

    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
