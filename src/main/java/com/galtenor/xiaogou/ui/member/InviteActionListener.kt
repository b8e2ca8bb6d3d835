/*
 * Handles a dialog button click in one of two ways, chosen by action. With action 0 it draws an
 * invite poster bitmap from the link and shows it in a preview dialog, whose share button passes
 * the same bitmap to SharePosterListener. With any other value it copies the link, records a copy
 * event and confirms with a toast. The dialog and which arguments are not used.
 */
package com.galtenor.xiaogou.ui.member

import android.content.DialogInterface
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import com.galtenor.xiaogou.data.member.InviteLinkBuilder
import com.galtenor.xiaogou.util.AppUtils
import com.galtenor.xiaogou.util.InviteMetrics

class InviteActionListener(
    private val activity: MemberCenterActivity,
    private val link: String,
    private val action: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (action) {
            0 -> {
                // runCatching turns any exception thrown while drawing into null, so a failed
                // render ends at the toast below instead of crashing the click handler.
                val poster = runCatching { AppUtils.drawInviteCard(link, activity.inviteVariant, InviteLinkBuilder.buildInviteUrl(link, null)) }.getOrNull()
                if (poster == null) {
                    android.widget.Toast.makeText(activity, "生成分享图失败，请稍后重试", android.widget.Toast.LENGTH_SHORT).show()
                    return
                }
                val preview = ImageView(activity).apply {
                    setImageBitmap(poster)
                    adjustViewBounds = true
                    scaleType = ImageView.ScaleType.FIT_CENTER
                    contentDescription = "邀请海报"
                }
                AlertDialog.Builder(activity)
                    .setTitle("邀请卡片")
                    .setView(preview, activity.dp(18), activity.dp(10), activity.dp(18), 0)
                    .setPositiveButton("分享", SharePosterListener(activity, link, poster))
                    .setNegativeButton("关闭", null)
                    .show()
            }
            else -> {
                activity.copyToClipboard("邀请链接", link)
                InviteMetrics.track(activity, "copy_link", null)
                android.widget.Toast.makeText(activity, "邀请链接已复制", android.widget.Toast.LENGTH_SHORT).show()
            }
        }
    }
}
