/*
 * Loads member status and binds it to the screen, with different handling for each error type.
 * Member errors show their message, an expired login offers a re-login prompt, and any other
 * failure shows a generic toast while leaving the screen unchanged.
 */
package com.galtenor.xiaogou.ui.member

import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.galtenor.xiaogou.PromptClickListener
import com.galtenor.xiaogou.data.auth.AuthExpiredException
import com.galtenor.xiaogou.data.member.MemberException

/** 拉取会员状态并刷新界面；force=true 时强制重新拉取。 */
internal suspend fun MemberCenterActivity.refreshStatusBody(force: Boolean) {
    try {
        val status = memberRepo.getStatus(force)
        bindMemberStatus(status)
    } catch (e: MemberException) {
        Toast.makeText(this, e.message, Toast.LENGTH_SHORT).show()
        // The last cached status, if any, is still bound so the screen keeps showing something.
        val cached = memberRepo.currentStatus()
        if (cached != null) bindMemberStatus(cached)
    } catch (e: AuthExpiredException) {
        val cached = memberRepo.currentStatus()
        if (cached != null) bindMemberStatus(cached)
        // loadingFlag is set before the dialog appears and is not cleared here, so this method
        // raises at most one expiry dialog, and none while the activity is finishing.
        if (!loadingFlag && !isFinishing) {
            loadingFlag = true
            AlertDialog.Builder(this).apply {
                setTitle("登录已过期")
                setMessage("重新登录后可恢复你的会员身份与权益")
                setCancelable(false)
                setPositiveButton("重新登录", AuthRedirectListener(this@refreshStatusBody, 1))
                setNegativeButton("稍后", PromptClickListener(1))
            }.show()
        }
    } catch (e: Exception) {
        Toast.makeText(
            this,
            "\u7F51\u7EDC\u5F02\u5E38\uFF0C\u4F1A\u5458\u72B6\u6001\u53EF\u80FD\u4E0D\u662F\u6700\u65B0",
            Toast.LENGTH_SHORT
        ).show()
    }
}
