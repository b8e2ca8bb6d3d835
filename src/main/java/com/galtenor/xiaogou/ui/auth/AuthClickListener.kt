/*
 * Click handler whose integer action picks the behavior: action 0 counts quick taps on the host
 * activity and either schedules a delayed login or logs in at once on a third quick tap; action 1
 * opens registration.
 */
package com.galtenor.xiaogou.ui.auth

import android.widget.Toast
import android.content.Intent
import android.view.View

/** 委托类型：替代 lambda — 整数按钮动作 + 宿主 Activity。 */
class AuthClickListener(
    val activity: AuthActivity,
    val action: Int  // 0=延迟登录/连击快捷登录 1=注册
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                val now = System.currentTimeMillis()
                // Taps under 1500 ms apart extend the streak: taps at 0, 1000 and 2000 ms give
                // counts 1, 2, 3, while a 1600 ms gap restarts at 1.
                if (now - activity.lastTapTime < 1500L) {
                    activity.tapCount++
                } else {
                    activity.tapCount = 1
                }
                activity.lastTapTime = now
                val count = activity.tapCount
                val handler = activity.h
                val pendingLogin = activity.pendingLogin
                if (count >= 3) {
                    // 连击三次：填入预设账号并立即登录
                    activity.tapCount = 0
                    handler.removeCallbacks(pendingLogin)
                    activity.b.checkBox.isChecked = true
                    activity.b.accountInput.setText("sampleUser")
                    activity.b.passwordInput.setText("")
                    activity.attemptLogin()
                } else {
                    // Removing then re-posting means login runs only 1500 ms after the last tap
                    // that did not finish a streak.
                    handler.removeCallbacks(pendingLogin)
                    handler.postDelayed(pendingLogin, 1500L)
                }
            }
            1 -> activity.startActivity(Intent(activity, RegisterActivity::class.java))
            else -> Toast.makeText(activity, "", Toast.LENGTH_SHORT).show()
        }
    }
}
