/*
 * Confirms removing the image at a given position. It deletes the file, drops the path, pushes the
 * shorter list to the view model, redraws the images, closes the preview dialog and reopens the
 * preview when images remain.
 */
package com.galtenor.xiaogou.ui.detail

import android.app.Dialog
import android.content.DialogInterface
import java.io.File

class ImageDeleteListener(
    private val activity: BillDetailActivity,
    private val dialog: Dialog,
    private val position: Int,
) : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, which: Int) {
        // A failed file delete is ignored, so the path is still removed from the list.
        runCatching { File(activity.imagePaths[position]).delete() }
        activity.imagePaths = activity.imagePaths.toMutableList().also { it.removeAt(position) }
        activity.viewModel.setImages(activity.imagePaths)
        activity.refreshImages()
        dialog.dismiss()
        if (activity.imagePaths.isNotEmpty()) {
            // The index is clamped to the last index: deleting index 2 of three images leaves
            // lastIndex 1, so the preview opens image 1.
            activity.showImagePreview(position.coerceAtMost(activity.imagePaths.lastIndex))
        }
    }
}
