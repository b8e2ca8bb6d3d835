/*
 * Turns taps on the member center and payment history screens into actions, with one listener
 * class whose actionId picks the branch. Share branches 2 to 6 first read the entered invite code
 * and stop with a loading toast while it is empty. Otherwise they copy, show or send a code, text,
 * link or QR card and log two analytics events. Branches 7 and 9 ask the activity for invites, 8
 * and 11 open input dialogs whose buttons go to InviteCodeDialogListener, and the last branch
 * closes a PaymentHistoryActivity.
 */
package com.galtenor.xiaogou.ui.member

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.galtenor.xiaogou.R
import com.galtenor.xiaogou.data.member.InviteLinkBuilder
import com.galtenor.xiaogou.util.Analytics
import com.galtenor.xiaogou.util.AppUtils

/**
 * The host's runtime type must match actionId: 0 to 11 need a MemberCenterActivity and any other
 * id needs a PaymentHistoryActivity, otherwise the cast throws ClassCastException.
 */
class MemberCenterActionListener(
    private val host: AppCompatActivity,
    private val actionId: Int,
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (actionId) {
            0 -> {
                val activity = host as MemberCenterActivity

                activity.finish()
            }
            1 -> {
                val activity = host as MemberCenterActivity

                val card = activity.binding.inviteCard
                // 在 ScrollView 内容坐标系中累加偏移（card.top 只是相对父 View 的局部坐标）
                var targetY = 0
                // Walks up from the card, adding each view's top, until it reaches the scroll
                // view; a card at top 40 inside a container at top 600 gives targetY 640.
                var view: View? = card
                val contentView = activity.binding.scrollView
                while (view != null && view != contentView) {
                    targetY += view.top
                    view = view.parent as? View
                }
                // 留 8dp 上方余量，避免贴边
                targetY = (targetY - activity.dp(8)).coerceAtLeast(0)
                // The arguments are the distance from the current scroll position to the target,
                // so x returns to 0; with targetY 640 and scrollY 200 the y argument is 440.
                contentView.smoothScrollBy(
                    0 - contentView.scrollX,
                    targetY - contentView.scrollY,
                )
            }
            2 -> {
                val activity = host as MemberCenterActivity

                val code = activity.getEnteredInviteCode()
                if (code.isEmpty()) {
                    Toast.makeText(activity, "邀请码加载中，请稍后再试", Toast.LENGTH_SHORT).show()
                } else {
                    activity.copyToClipboard("好友推荐码", code)
                    // Each share path logs its own event plus a shared invite_share_click tagged
                    // code, text, link, qr or system, so per-channel and total counts come from
                    // the same tap.
                    Analytics.track(activity, "copy_code", null)
                    Analytics.track(activity, "invite_share_click", "code")
                    Toast.makeText(activity, "好友推荐码已复制到剪贴板", Toast.LENGTH_SHORT).show()
                }
            }
            3 -> {
                val activity = host as MemberCenterActivity

                val code = activity.getEnteredInviteCode()
                if (code.isEmpty()) {
                    Toast.makeText(activity, "邀请码加载中，请稍后再试", Toast.LENGTH_SHORT).show()
                } else {
                    val text = activity.buildInviteShareText(code)
                    activity.copyToClipboard("邀请文案", text)
                    // Unlike the code copy, this event carries the activity's inviteVariant.
                    Analytics.track(activity, "copy_text", activity.inviteVariant)
                    Analytics.track(activity, "invite_share_click", "text")
                    Toast.makeText(activity, "邀请文案已复制，去微信粘贴给好友吧", Toast.LENGTH_SHORT).show()
                }
            }
            4 -> {
                val activity = host as MemberCenterActivity

                val code = activity.getEnteredInviteCode()
                if (code.isEmpty()) {
                    Toast.makeText(activity, "邀请码加载中，请稍后再试", Toast.LENGTH_SHORT).show()
                } else {
                    // The copied link and the QR card both call buildInviteUrl with null as the
                    // second argument, so they hold the same URL for a given code.
                    val url = InviteLinkBuilder.buildInviteUrl(code, null)
                    activity.copyToClipboard("邀请链接", url)
                    Analytics.track(activity, "copy_link", null)
                    Analytics.track(activity, "invite_share_click", "link")
                    Toast.makeText(activity, "邀请链接已复制", Toast.LENGTH_SHORT).show()
                }
            }
            5 -> {
                val activity = host as MemberCenterActivity

                val code = activity.getEnteredInviteCode()
                if (code.isEmpty()) {
                    Toast.makeText(activity, "邀请码加载中，请稍后再试", Toast.LENGTH_SHORT).show()
                } else {
                    val url = InviteLinkBuilder.buildInviteUrl(code, null)
                    // Any exception while building the image becomes null through getOrNull, and
                    // the card is then shown without the ImageView instead of failing the tap.
                    val qrBitmap = runCatching {
                        val size = activity.dp(220)
                        val matrix = QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, size, size)
                        // Pixels are stored row by row at index row * size + col, so with size 3
                        // the cell at row 2, col 1 lands at 7; cells where matrix.get(col, row) is
                        // true become black, the rest white.
                        val argbPixels = IntArray(size * size)
                        for (row in 0 until size) {
                            val offset = row * size
                            for (col in 0 until size) {
                                argbPixels[offset + col] = if (matrix.get(col, row)) Color.BLACK else Color.WHITE
                            }
                        }
                        Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).apply {
                            setPixels(argbPixels, 0, size, 0, 0, size, size)
                        }
                    }.getOrNull()
                    val body = LinearLayout(activity).apply {
                        orientation = LinearLayout.VERTICAL
                        gravity = Gravity.CENTER_HORIZONTAL
                        setPadding(activity.dp(24), activity.dp(18), activity.dp(24), 0)
                        if (qrBitmap != null) {
                            addView(
                                ImageView(activity).apply {
                                    setImageBitmap(qrBitmap)
                                    contentDescription = "邀请二维码"
                                },
                            )
                        }
                        addView(
                            TextView(activity).apply {
                                text = "好友推荐码  $code"
                                textSize = 16f
                                gravity = Gravity.CENTER
                                setTextColor(Color.parseColor("#232B35"))
                                setPadding(0, activity.dp(12), 0, 0)
                            },
                        )
                        addView(
                            TextView(activity).apply {
                                text = "好友扫码或点开链接即可加入，新人礼 7 天 + 好友礼 7 天，共 14 天会员"
                                textSize = 11f
                                gravity = Gravity.CENTER
                                setTextColor(Color.parseColor("#98A3AE"))
                                setPadding(0, activity.dp(5), 0, activity.dp(2))
                            },
                        )
                    }
                    // The neutral button hands the code and the positive button the url to
                    // InviteActionListener in modes 0 and 1; the negative button has no listener
                    // and only closes the dialog.
                    MaterialAlertDialogBuilder(activity)
                        .setTitle("邀请卡片")
                        .setView(body)
                        .setNeutralButton("分享图片", InviteActionListener(activity, code, 0))
                        .setPositiveButton("复制链接", InviteActionListener(activity, url, 1))
                        .setNegativeButton("关闭", null)
                        .show()
                    // These events are logged after the dialog is shown, whether or not the bitmap
                    // was built.
                    Analytics.track(activity, "qr_open", null)
                    Analytics.track(activity, "invite_share_click", "qr")
                }
            }
            6 -> {
                val activity = host as MemberCenterActivity

                val code = activity.getEnteredInviteCode()
                if (code.isEmpty()) {
                    Toast.makeText(activity, "邀请码加载中，请稍后再试", Toast.LENGTH_SHORT).show()
                } else {
                    val text = activity.buildInviteShareText(code)
                    // The share text goes out as plain text through ACTION_SEND, wrapped by
                    // createChooser so the user picks the target app each time.
                    val shareIntent = Intent(Intent.ACTION_SEND).apply {
                        type = "text/plain"
                        putExtra(Intent.EXTRA_TEXT, text)
                    }
                    activity.startActivity(Intent.createChooser(shareIntent, "分享好友推荐码"))
                    Analytics.track(activity, "share_click", "system")
                    Analytics.track(activity, "invite_share_click", "system")
                }
            }
            7 -> {
                val activity = host as MemberCenterActivity

                // This branch passes 3 to refreshInvites, while branch 9 and
                // MemberScrollLoadListener pass 2.
                MemberCenterActivity.refreshInvites(activity, 3)
            }
            8 -> {
                val activity = host as MemberCenterActivity

                val input = EditText(activity).apply {
                    hint = "请输入 6 位好友推荐码"
                    // The caps flag only affects the keyboard; InviteCodeDialogListener still
                    // trims and uppercases the text before checking it.
                    inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
                    isSingleLine = true
                    setTextColor(AppUtils.resolveCategoryIcon(activity, R.color.text_primary))
                    setPadding(32, 24, 32, 24)
                }
                MaterialAlertDialogBuilder(activity)
                    .setTitle("填写好友推荐码")
                    .setMessage("填写后可得 7 天好友礼（叠加新人礼 7 天，共 14 天会员）")
                    .setView(input)
                    .setNegativeButton("取消", null)
                    .setPositiveButton("领取", InviteCodeDialogListener(input, activity, 0))
                    .show()
            }
            9 -> {
                val activity = host as MemberCenterActivity

                // This is the same guard as in MemberScrollLoadListener, so a tap starts no load
                // when nothing more exists or one is already running.
                if (activity.hasMoreInvites && !activity.isLoadingInvites) {
                    MemberCenterActivity.refreshInvites(activity, 2)
                }
            }
            10 -> {
                val activity = host as MemberCenterActivity

                activity.startActivity(Intent(activity, PaymentHistoryActivity::class.java))
            }
            11 -> {
                val activity = host as MemberCenterActivity

                val input = EditText(activity).apply {
                    hint = "输入兑换码"
                    inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                    isSingleLine = true
                    setTextColor(AppUtils.resolveCategoryIcon(activity, R.color.text_primary))
                    setPadding(32, 24, 32, 24)
                }
                MaterialAlertDialogBuilder(activity)
                    .setTitle("输入兑换码")
                    .setView(input)
                    .setPositiveButton("激活", InviteCodeDialogListener(input, activity, 1))
                    .setNegativeButton("取消", null)
                    .show()
            }
            else -> {
                // Every other actionId is the back action of a PaymentHistoryActivity, so that
                // screen can reuse this listener class.
                val activity = host as PaymentHistoryActivity

                activity.finish()
            }
        }
    }
}
