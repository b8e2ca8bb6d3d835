/*
 * Shares a poster that has already been drawn. It writes the bitmap to a file, exposes that file
 * as a content URI through a FileProvider whose authority is scoped to the package, and sends the
 * URI with share text through the system chooser. Two metric events are recorded after the chooser
 * starts.
 */
package com.galtenor.xiaogou.ui.member

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import androidx.core.content.FileProvider
import com.galtenor.xiaogou.util.AppUtils
import com.galtenor.xiaogou.util.InviteMetrics

class SharePosterListener(
    private val activity: MemberCenterActivity,
    private val link: String,
    private val poster: Bitmap
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        try {
            val file = AppUtils.saveInviteBitmap(poster, activity)
            val uri = FileProvider.getUriForFile(activity, "${activity.packageName}.fileprovider", file)
            val intent = Intent(Intent.ACTION_SEND).apply {
                type = "image/png"
                putExtra(Intent.EXTRA_STREAM, uri)
                putExtra(Intent.EXTRA_TEXT, activity.buildInviteShareText(link))
                // Without this read grant the receiving app could not open the content URI.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            activity.startActivity(Intent.createChooser(intent, "分享邀请卡片"))
            InviteMetrics.track(activity, "share_poster", activity.inviteVariant)
            InviteMetrics.track(activity, "invite_share_click", "poster")
        } catch (_: Exception) {
            android.widget.Toast.makeText(activity, "生成分享图失败，请稍后重试", android.widget.Toast.LENGTH_SHORT).show()
        }
    }
}
