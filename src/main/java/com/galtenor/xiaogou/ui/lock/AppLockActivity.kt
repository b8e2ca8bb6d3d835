/*
 * Shows a four-digit PIN lock screen. onCreate inflates the layout, checks that every required
 * view exists, and stores the views in binding, where the key handlers and updatePinDots find
 * them. Typed digits collect in pinBuffer, and updatePinDots redraws the four dots from its
 * length. A device-unlock key is offered when a secure keyguard exists, and an OK result for
 * request code 4101 clears the lock and closes the screen.
 */
package com.galtenor.xiaogou.ui.lock

import android.app.KeyguardManager
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.internal.mlkit_vision_common.e4
import com.galtenor.xiaogou.R
import com.galtenor.xiaogou.util.AppUtils
import com.galtenor.xiaogou.util.ThemeManager
import app.lock.handlers.PinPadClickListener
import app.listeners.SwitchClickListener
import app.databinding.ActivityAppLockBinding

class AppLockActivity : AppCompatActivity() {
    lateinit var binding: ActivityAppLockBinding
    val pinBuffer = StringBuilder()

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so that it applies to every view inflated
        // afterwards.
        setTheme(ThemeManager.getThemeStyleRes(this))
        super.onCreate(savedInstanceState)
        val view = layoutInflater.inflate(R.layout.activity_app_lock, null, false)

        // 逐个查找必需的视图，缺失时带资源名抛出
        fun requireView(id: Int): View =
            e4.a(view, id) as View?
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        val keyIds = listOf(
            R.id.key_0,
            R.id.key_1,
            R.id.key_2,
            R.id.key_3,
            R.id.key_4,
            R.id.key_5,
            R.id.key_6,
            R.id.key_7,
            R.id.key_8,
            R.id.key_9
        )
        // Here the digit keys are only checked for presence, so a missing key fails early with its
        // resource name. Their listeners are attached further down by a fresh lookup.
        keyIds.forEach { requireView(it) as TextView }
        val keyDel = requireView(R.id.key_del) as TextView
        val keyCancel = requireView(R.id.key_cancel) as TextView
        val keyDeviceUnlock = requireView(R.id.key_device_unlock) as TextView
        val dot1 = requireView(R.id.dot_1) as TextView
        val dot2 = requireView(R.id.dot_2) as TextView
        val dot3 = requireView(R.id.dot_3) as TextView
        val dot4 = requireView(R.id.dot_4) as TextView
        val pinDots = requireView(R.id.pin_dots) as LinearLayout
        val lockAction = requireView(R.id.lock_action) as TextView
        val pinInfo = requireView(R.id.pin_info) as TextView
        val root = view as LinearLayout
        binding = ActivityAppLockBinding(root, keyDel, keyCancel, keyDeviceUnlock, dot1, dot2, dot3, dot4, pinDots, lockAction, pinInfo)
        setContentView(root)
        window.statusBarColor = getColor(R.color.bg_card)
        window.navigationBarColor = getColor(R.color.bg_card)

        binding.pinInfo.text = "输入 4 位密码解锁"

        // 数字键盘点击
        val keyMap = mapOf(
            R.id.key_0 to "0",
            R.id.key_1 to "1",
            R.id.key_2 to "2",
            R.id.key_3 to "3",
            R.id.key_4 to "4",
            R.id.key_5 to "5",
            R.id.key_6 to "6",
            R.id.key_7 to "7",
            R.id.key_8 to "8",
            R.id.key_9 to "9"
        )
        keyMap.forEach { (id, num) ->
            findViewById<TextView>(id).apply {
                text = num
                setOnClickListener(SwitchClickListener(this@AppLockActivity, 7, num))
            }
        }

        binding.keyCancel.setOnClickListener(PinPadClickListener(this, 0))
        binding.keyDel.setOnClickListener(PinPadClickListener(this, 1))
        binding.lockAction.setOnClickListener(PinPadClickListener(this, 2))

        // 设备已设置安全锁屏时才显示该入口
        val keyguardManager = getSystemService(KeyguardManager::class.java)
        // getSystemService can return null, so the key stays hidden unless the manager exists.
        if (keyguardManager != null && keyguardManager.isKeyguardSecure) {
            binding.keyDeviceUnlock.visibility = View.VISIBLE
            binding.keyDeviceUnlock.setOnClickListener(SwitchClickListener(this, 8, keyguardManager))
        }

        updatePinDots()
    }

    fun updatePinDots() {
        val dots = listOf(binding.dot1, binding.dot2, binding.dot3, binding.dot4)
        dots.forEachIndexed { index, dot ->
            val isFilled = index < pinBuffer.length
            dot.text = if (isFilled) "●" else "○"
            dot.setTextColor(if (isFilled) android.graphics.Color.WHITE else android.graphics.Color.parseColor("#66FFFFFF"))
        }
    }

    companion object {
        const val START_INDEX = 0
    }

    override fun onBackPressed() {
        // Back sends the whole task to the background instead of finishing, so the lock screen is
        // still showing when the app is reopened.
        moveTaskToBack(true)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        @Suppress("DEPRECATION")
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result for request code 4101 unlocks: it marks the app initialized and
        // unlocked, then closes this screen. Any other result leaves the lock in place.
        if (requestCode == 4101 && resultCode == RESULT_OK) {
            AppUtils.initialized = true
            AppUtils.appLocked = false
            finish()
        }
    }
}
