/*
 * Registration screen: it may prefill the account from the launching intent and requires the
 * agreement checkbox. It then sends account, password and confirmation to the repository in a
 * coroutine. On success it replaces the whole task with the main screen; otherwise it shows the
 * returned message.
 */
package com.galtenor.xiaogou.ui.auth

import base.BaseActivity
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.internal.mlkit_vision_common.k3
import com.galtenor.xiaogou.MainActivity
import com.galtenor.xiaogou.data.auth.AuthRepository
import com.galtenor.xiaogou.databinding.ActivityRegisterBinding
import com.galtenor.xiaogou.util.ThemeManager
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

@AndroidEntryPoint
class RegisterActivity : BaseActivity(3) {

    lateinit var binding: ActivityRegisterBinding
    @Inject lateinit var authRepository: AuthRepository

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate and inflation so the layout picks up the selected
        // style.
        setTheme(ThemeManager.getThemeStyleRes(this))
        super.onCreate(savedInstanceState)
        binding = ActivityRegisterBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A blank or missing extra is ignored; otherwise the account is filled and focus moves to
        // the password field.
        intent?.getStringExtra("extra_account")?.takeIf { it.isNotBlank() }?.let {
            binding.accountInput.setText(it)
            binding.passwordInput.requestFocus()
        }

        binding.agreementText.text = SpannableString("我已阅读并同意《用户协议》和《隐私政策》")
        k3.a(binding.agreementText, this)

        binding.registerButton.setOnClickListener {
            if (!binding.agreeCheckBox.isChecked) {
                showError("请先阅读并同意用户协议与隐私政策")
                return@setOnClickListener
            }
            val account = binding.accountInput.text?.toString().orEmpty()
            val pw = binding.passwordInput.text?.toString().orEmpty()
            val confirm = binding.secondaryInput.text?.toString().orEmpty()
            // Disabling both buttons while the request runs keeps repeated taps from launching
            // parallel registrations.
            setLoading(true)
            // lifecycleScope cancels this request if the activity is destroyed before it returns.
            lifecycleScope.launch {
                val result = authRepository.register(account, pw, confirm)
                setLoading(false)
                if (result.success) {
                    val intent = Intent(this@RegisterActivity, MainActivity::class.java)
                    // Clearing the task means Back from the main screen does not return to the
                    // auth screens.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    startActivity(intent)
                    finish()
                } else {
                    showError(result.message)
                }
            }
        }

        binding.cancelButton.setOnClickListener { finish() }
    }

    fun setLoading(loading: Boolean) {
        binding.progressBar.visibility = if (loading) View.VISIBLE else View.GONE
        binding.registerButton.isEnabled = !loading
        binding.cancelButton.isEnabled = !loading
    }

    /**
     * Nothing here hides the error again, so an earlier message stays until replaced.
     */
    fun showError(msg: String) {
        binding.errorText.visibility = View.VISIBLE
        binding.errorText.text = msg
    }
}
