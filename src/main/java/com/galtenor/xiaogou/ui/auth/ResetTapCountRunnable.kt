/*
 * Posted with a delay, it runs the host activity's login attempt.
 */
package com.galtenor.xiaogou.ui.auth

/** 委托类型：替代 lambda — handler.postDelayed 延迟执行登录。 */
class ResetTapCountRunnable(val activity: AuthActivity) : Runnable {
    override fun run() {
        activity.attemptLogin()
    }
}
