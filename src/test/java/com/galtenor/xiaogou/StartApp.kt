package com.galtenor.xiaogou

import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.TextView
import com.galtenor.xiaogou.ui.auth.AuthActivity
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The README's start command (`mvn -B test -Dtest=StartApp`): the app from its launcher activity
 * under Robolectric with the stub cloud server up, going through consent, registration and the main
 * screen. Prints what each screen shows and saves it as target/start/<step>.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val server = AppRun.startServer()
        try {
            val splash = AppRun.launch(SplashActivity::class.java)
            show("1-consent", AppRun.dialog().window!!.decorView)
            AppRun.tap(AppRun.dialog().getButton(DialogInterface.BUTTON_POSITIVE))
            AppRun.idle(1300)
            val auth = AppRun.follow(splash, AuthActivity::class.java)
            auth.findViewById<TextView>(R.id.account_input).text = "demo_user"
            auth.findViewById<TextView>(R.id.password_input).text = "abc12345"
            auth.b.checkBox.isChecked = true
            show("2-sign-in", auth.window.decorView)
            AppRun.tap(auth.b.button1)
            AppRun.waitFor { org.robolectric.Shadows.shadowOf(auth).peekNextStartedActivity() != null }
            val main = AppRun.follow(auth, MainActivity::class.java)
            AppRun.idle(500)
            show("3-main", main.window.decorView)
        } finally {
            server.close()
        }
    }

    private fun show(step: String, view: View) {
        println("== $step ==")
        AppRun.texts(view).forEach { println("   $it") }
        if (view.width == 0 || view.height == 0) return
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/start/$step.png").apply { parentFile.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("   screenshot: $file")
    }
}
