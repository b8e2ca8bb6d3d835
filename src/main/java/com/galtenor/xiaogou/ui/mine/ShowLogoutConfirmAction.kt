/*
 * Logs the user out, clearing the session and local data, then opens the login screen.
 */
package com.galtenor.xiaogou.ui.mine

import android.content.Intent
import com.galtenor.xiaogou.ui.auth.AuthActivity

internal class ShowLogoutConfirmAction(private val activity: SettingsActivity) {

    /** 确认退出登录：清会话+本地数据→回登录页 */
    suspend fun execute() {
        activity.authRepository.logoutAndClearLocalData()
        val intent = Intent(activity, AuthActivity::class.java).apply {
            // NEW_TASK with CLEAR_TASK discards the current task, so Back cannot return to screens
            // from the logged-out session.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
        activity.startActivity(intent)
    }
}
