/*
 * Given a photo's position, shows an action menu for that photo that offers deletion only when the
 * bill can be edited. It passes the items, the photo, its index and the pager dialog on to
 * BillImageDialogListener.
 */
package com.galtenor.xiaogou.ui.collab

import android.app.Dialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.io.File

class PhotoActionMenuCallback(
    private val activity: CollabBillDetailActivity,
    private val photos: ArrayList<File>,
    private val dialog: Dialog,
) : (Int) -> Unit {

    override fun invoke(position: Int) {
        val photo = photos[position]
        val items = if (activity.canEdit) arrayOf("分享图片", "删除图片") else arrayOf("分享图片")
        MaterialAlertDialogBuilder(activity)
            .setItems(items, BillImageDialogListener(items, activity, photo, position, dialog))
            .show()
    }
}
