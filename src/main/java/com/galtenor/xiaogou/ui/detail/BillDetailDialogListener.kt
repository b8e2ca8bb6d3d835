/*
 * Handles clicks in the bill detail screen's confirmation and image-source dialogs, choosing the
 * branch by the action code fixed at construction. Codes 0, 1 and 2 read the bill id from the
 * activity's view model and, for a positive id, launch refund, delete or copy in the view model's
 * scope, passing a BillDetailAction with the same code as the completion callback. Any other code
 * treats `which` as the chosen list item and starts either the camera or the photo picker through
 * launchers owned by the activity.
 */
package com.galtenor.xiaogou.ui.detail

import android.content.DialogInterface
import android.widget.Toast
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import java.io.File

/** Dialog actions: 0 refund, 1 delete, 2 copy, anything else picks the image source. */
class BillDetailDialogListener(
    private val activity: BillDetailActivity,
    private val action: Int,
) : DialogInterface.OnClickListener {
    /**
     * `which` is read only in the image-source branch; the confirmation dialogs wire this listener
     * to their positive button alone.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (action) {
            0 -> {
                val model = activity.viewModel
                val onDone = BillDetailAction(0, activity)
                val billId = model.billId.value
                // An id of zero or less launches nothing, so the dialog closes without any change.
                if (billId > 0L) {
                    model.viewModelScope.launch { model.refund(billId, onDone) }
                }
            }
            1 -> {
                val model = activity.viewModel
                val onDone = BillDetailAction(1, activity)
                val billId = model.billId.value
                if (billId > 0L) {
                    model.viewModelScope.launch { model.delete(billId, onDone) }
                }
            }
            2 -> {
                val model = activity.viewModel
                val onDone = BillDetailAction(2, activity)
                val billId = model.billId.value
                if (billId > 0L) {
                    model.viewModelScope.launch { model.copy(billId, onDone) }
                }
            }
            else -> {
                // Item 0 takes a photo, any other item picks one from the gallery
                if (which == 0) {
                    try {
                        // mkdirs is harmless when the folder already exists.
                        val imagesDir = File(activity.filesDir, "bill_images").apply { mkdirs() }
                        val photoFile = File(imagesDir, "bill_${System.currentTimeMillis()}.jpg")
                        // Stored on the activity before the launch, and reset to null if any step
                        // in this block throws.
                        activity.photoFile = photoFile
                        // The authority must match a FileProvider declared as the package name
                        // plus ".fileprovider"; getUriForFile throws if the file lies outside that
                        // provider's configured paths, and the catch below handles it.
                        val uri = FileProvider.getUriForFile(activity, "${activity.packageName}.fileprovider", photoFile)
                        activity.captureLauncher.launch(uri)
                    } catch (_: Throwable) {
                        Toast.makeText(activity, "无法启动相机", Toast.LENGTH_SHORT).show()
                        activity.photoFile = null
                    }
                } else {
                    // The picker is limited to images only.
                    activity.pickImageLauncher.launch(
                        PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly),
                    )
                }
            }
        }
    }
}
