/*
 * Clickable policy link text that, when tapped, opens a Material dialog with the agreement's title
 * and content, and is drawn in the given color with no underline.
 */
package com.galtenor.xiaogou.ui.auth

import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/** 可点击的协议/政策文本，点击后弹出对应内容对话框。 */
class AgreementSpan(
    val context: Context,
    val agreementTitle: String,
    val agreementContent: String,
    val linkColor: Int
) : ClickableSpan() {
    override fun onClick(widget: View) {
        // Strips the surrounding 《 》 marks so the dialog title reads bare; a title lacking either
        // mark is kept as is.
        val safeTitle = agreementTitle.removeSurrounding("《", "》")
        MaterialAlertDialogBuilder(context).apply {
            setTitle(safeTitle)
            setMessage(agreementContent)
            setPositiveButton("", null)
            show()
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.color = linkColor
        ds.isUnderlineText = false
    }
}
