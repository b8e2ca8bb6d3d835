/*
 * Builds the QR bitmap off the main thread, then shows it only if the binding is still non-null.
 */
package com.galtenor.xiaogou.ui.collab

import android.widget.ImageView

internal suspend fun InviteCodeSheet.renderQr() {
    val bitmap = buildQrBitmap()
    binding?.let { (it.f as ImageView).setImageBitmap(bitmap) }
}
