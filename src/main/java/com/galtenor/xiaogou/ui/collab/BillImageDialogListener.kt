/*
 * Acts on a choice from a receipt image's option list by matching the chosen label. "分享图片" shares
 * the file through a chooser, "删除图片" asks for confirmation before RemoveImageClickListener removes
 * the image, and any other label does nothing. The position and the outer dialog are kept so that
 * the removal step can act on the right entry.
 */
package com.galtenor.xiaogou.ui.collab

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import android.content.Intent
import android.widget.Toast
import com.galtenor.xiaogou.R

class BillImageDialogListener(
    private val items: Array<String>,
    private val activity: CollabBillDetailActivity,
    private val file: java.io.File,
    private val position: Int,
    private val dialog: android.app.Dialog
) : android.content.DialogInterface.OnClickListener {
    override fun onClick(d: android.content.DialogInterface, i: Int) {
        val a = activity
        when (items[i]) {
            "分享图片" -> {
                try {
                    // The authority is the package name plus ".fileprovider". A file outside the
                    // provider's configured paths makes getUriForFile throw, and the catch below
                    // turns that into a toast.
                    val uri = androidx.core.content.FileProvider.getUriForFile(a, "${a.packageName}.fileprovider", file)
                    val intent = Intent(Intent.ACTION_SEND).apply {
                        type = "image/jpeg"
                        putExtra(Intent.EXTRA_STREAM, uri)
                        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    }
                    a.startActivity(android.content.Intent.createChooser(intent, "分享小票"))
                } catch (_: Throwable) { Toast.makeText(a, "分享失败", Toast.LENGTH_SHORT).show() }
            }
            "删除图片" -> {
                // An out-of-range position skips the confirmation entirely, so
                // RemoveImageClickListener only receives an index that was valid when it was
                // built.
                if (position < 0 || position >= a.imagePaths.size) return
                val builder = MaterialAlertDialogBuilder(a)
                builder.setTitle(R.string.collab_bill_image_delete_title)
                builder.setMessage(R.string.collab_bill_image_delete_msg)
                builder.setPositiveButton(R.string.common_confirm, RemoveImageClickListener(a, position, dialog))
                builder.setNegativeButton(R.string.common_cancel, null)
                builder.show()
            }
        }
    }
}
