/*
 * Handles the confirm button of an image-removal dialog. It drops the path at index from a copy of
 * the activity's image list and dismisses the dialog. It then stores the shorter list, re-renders
 * the images and persists the change in the activity's lifecycle scope.
 */
package com.galtenor.xiaogou.ui.collab

import android.app.Dialog
import android.content.DialogInterface
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

class RemoveImageClickListener(
    private val activity: CollabBillDetailActivity,
    private val index: Int,
    private val dialog: Dialog
) : DialogInterface.OnClickListener {
    override fun onClick(dIntr: DialogInterface?, which: Int) {
        val removedUrl = activity.imagePaths[index]
        val currentPaths = activity.imagePaths.toMutableList()
        currentPaths.removeAt(index)
        dialog.dismiss()
        val oldFileId = listOf(removedUrl)
        val bill = activity.bill
        // When bill is null the dialog still closes, but the list, the display and the stored
        // paths stay unchanged.
        if (bill != null) {
            activity.imagePaths = currentPaths
            activity.renderImages()
            activity.lifecycleScope.launch {
                activity.persistImagePaths(bill, currentPaths, oldFileId)
            }
        }
    }
}
