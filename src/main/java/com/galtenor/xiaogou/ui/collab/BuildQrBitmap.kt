/*
 * Turns the invite link into a 600×600 black-on-white bitmap on the Default dispatcher, which
 * keeps the pixel-by-pixel loop off the main thread.
 */
package com.galtenor.xiaogou.ui.collab

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.galtenor.xiaogou.data.member.InviteLinkBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 在后台线程构造二维码 Bitmap。
 *
 *  encoding 的内容是 [InviteLinkBuilder.buildInviteUrl] 用推荐码和账本邀请码拼出的链接。
 */
internal suspend fun InviteCodeSheet.buildQrBitmap(): Bitmap = withContext(Dispatchers.Default) {
    val data = InviteLinkBuilder.buildInviteUrl(referralCode, code)
    // Level H error correction lets the code still scan with roughly 30% of it damaged, the margin
    // of 4 modules is the quiet zone, and UTF-8 keeps any non-ASCII characters in the link intact.
    val hints = mapOf(
        EncodeHintType.ERROR_CORRECTION to ErrorCorrectionLevel.H,
        EncodeHintType.MARGIN to 4,
        EncodeHintType.CHARACTER_SET to "UTF-8",
    )
    val matrix = QRCodeWriter().encode(data, BarcodeFormat.QR_CODE, 600, 600, hints)
    // This must equal the 600×600 passed to encode, because matrix.get is read for every x and y
    // in this range.
    val size = 600
    val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
    for (x in 0 until size) {
        for (y in 0 until size) {
            bitmap.setPixel(x, y, if (matrix.get(x, y)) Color.BLACK else Color.WHITE)
        }
    }
    bitmap
}
