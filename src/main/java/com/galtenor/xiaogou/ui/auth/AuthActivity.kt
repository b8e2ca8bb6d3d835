/*
 * Sign-in screen with login, registration and guest entry. onCreate applies the saved theme,
 * inflates the binding and wires the three buttons. Login and registration both require the
 * agreement checkbox and read the account and password fields. They show loading, call the
 * AuthRepository inside lifecycleScope, and on success start MainActivity and finish. A login
 * result marked notRegistered opens a dialog that can hand the same input over to registration.
 * Any other failure shows the result message in errorText.
 */
package com.galtenor.xiaogou.ui.auth

import base.BaseActivity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope

import com.google.android.gms.internal.mlkit_vision_common.k3
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.galtenor.xiaogou.MainActivity
import com.galtenor.xiaogou.data.auth.AuthRepository
import app.databinding.ActivityAuthBinding
import com.galtenor.xiaogou.util.AppPrefs
import com.galtenor.xiaogou.util.ThemeManager

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

import kotlinx.coroutines.launch

@AndroidEntryPoint
class AuthActivity : BaseActivity(2) {

    @Inject
    lateinit var authRepository: AuthRepository

    lateinit var b: ActivityAuthBinding

    var tapCount = 0
    var lastTapTime = 0L
    val h = Handler(Looper.getMainLooper())
    val pendingLogin = ResetTapCountRunnable(this)
    private val resetTapCount =
        Runnable {
            tapCount = 0
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        // setTheme runs before super.onCreate and inflation so the inflated views use the chosen
        // theme.
        setTheme(
            ThemeManager.getThemeStyleRes(
                this
            )
        )
        super.onCreate(
            savedInstanceState
        )
        b =
            ActivityAuthBinding.inflate(
                layoutInflater
            )
        setContentView(
            b.root
        )

        b.agreementText.text =
            SpannableString("我已阅读并同意《用户协议》和《隐私政策》")
        k3.a(
            b.agreementText,
            this
        )

        b.button.setOnClickListener {
            attemptLogin()
        }

        b.button1.setOnClickListener {
            attemptRegister()
        }

        // The guest flag is stored before MainActivity starts, and this activity then finishes so
        // Back does not return to it.
        b.button2.setOnClickListener {
            // 进入游客模式设成功就结束Auth Activity
            AppPrefs.setGuestMode(
                this,
                true
            )

            val intent =
                Intent(
                    this@AuthActivity,
                    MainActivity::class.java
                )
            // CLEAR_TOP with NEW_TASK clears activities above an existing MainActivity in its
            // task.
            intent.flags =
                Intent.FLAG_ACTIVITY_CLEAR_TOP or
                    Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(
                intent
            )
            finish()
        }
    }

    fun attemptLogin() {
        // The check happens before any request, and loading state is left unchanged.
        if (!b.checkBox.isChecked) {
            showError("请先阅读并同意用户协议与隐私政策")
            return
        }
        // orEmpty turns a null Editable into an empty string. No trimming or blank check is done
        // here, so the repository receives the text exactly as typed.
        val account =
            b.accountInput.text?.toString().orEmpty()
        val password =
            b.passwordInput.text?.toString().orEmpty()
        // Disables the login and register buttons while a request is running, so a second request
        // cannot start from them. The guest button stays enabled.
        setLoading(true)

        // The coroutine is cancelled if the activity is destroyed. In that case no result is
        // handled and loading is never turned off.
        lifecycleScope.launch {
            val m =
                authRepository.login(
                    account,
                    password
                )

            // Loading is turned off before branching, so every outcome enables the buttons again.
            setLoading(
                false
            )

            if (m.success) {
                val intent =
                    Intent(
                        this@AuthActivity,
                        MainActivity::class.java
                    )
                // CLEAR_TASK with NEW_TASK empties the task and makes MainActivity its root, so
                // Back cannot reach this screen.
                intent.flags =
                    Intent.FLAG_ACTIVITY_CLEAR_TASK or
                        Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(
                    intent
                )
                finish()
                // return@launch leaves only the coroutine block, not attemptLogin, which has
                // already returned.
                return@launch
            }
            if (m.notRegistered) {
                // Uses the account returned by the repository when it is not blank, otherwise the
                // typed one. For example, an empty m.account falls back to the input text.
                val displayAccount =
                    m.account
                        ?.takeIf {
                            it.isNotBlank()
                        }
                        ?: account
                MaterialAlertDialogBuilder(
                    this@AuthActivity
                )
                    .setTitle(
                        "账号未注册"
                    )
                    .setMessage(
                        "账号「$displayAccount」还没有注册，是否立即前往注册？"
                    )
                    .setPositiveButton(
                        "去注册"
                    ) {
                        _,
                        _,
                        ->

                        b.accountInput.setText(displayAccount)
                        // attemptRegister reads both fields again and repeats the checkbox check,
                        // so it registers with the password the user already entered.
                        attemptRegister()
                    }
                    .setNegativeButton(
                        "再想想",
                        null
                    )
                    .setCancelable(
                        true
                    )
                    .show()
                return@launch
            }
            // 登录失败，显示错误信息
            showError(
                m.message
            )
        }
    }

    /**
     * Same flow as attemptLogin but calls register. There is no unregistered branch, so any
     * failure just shows the message.
     */
    private fun attemptRegister() {
        if (!b.checkBox.isChecked) {
            showError("请先阅读并同意用户协议与隐私政策")
            return
        }
        val account =
            b.accountInput.text?.toString().orEmpty()
        val password =
            b.passwordInput.text?.toString().orEmpty()
        setLoading(true)

        lifecycleScope.launch {
            val m =
                authRepository.register(
                    account,
                    password,
                    password
                )

            setLoading(
                false
            )

            if (m.success) {
                val intent =
                    Intent(
                        this@AuthActivity,
                        MainActivity::class.java
                    )
                // On success this uses CLEAR_TOP, like the guest path, rather than the CLEAR_TASK
                // used after login.
                intent.flags =
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or
                        Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(
                    intent
                )
                finish()
            } else {
                showError(m.message)
            }
        }
    }

    private fun setLoading(
        loading: Boolean
    ) {
        // The progress bar uses GONE rather than INVISIBLE, so the layout gives up its space while
        // idle.
        b.progressBar.visibility =
            if (loading) View.VISIBLE else View.GONE
        b.button.isEnabled =
            !loading
        b.button1.isEnabled =
            !loading
    }

    private fun showError(
        message: String
    ) {
        // Nothing shown here hides errorText again, so a message stays visible until the next
        // error replaces it.
        b.errorText.visibility =
            View.VISIBLE
        b.errorText.text =
            message
    }
}
