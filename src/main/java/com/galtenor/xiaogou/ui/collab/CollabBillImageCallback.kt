/*
 * Handles the results of picking an image (mode 0, a content Uri) and taking a photo (other modes,
 * a Boolean saved flag) for the bill detail screen. Both paths write a compressed JPEG under the
 * app's files, turn it into a key with AppUtils.getBillImageKey and hand that key to
 * activity.addImage. Any exception in these steps becomes a null key and a failure toast.
 */
package com.galtenor.xiaogou.ui.collab

import android.net.Uri
import android.widget.Toast
import androidx.activity.result.ActivityResultCallback
import com.galtenor.xiaogou.util.AppUtils
import java.io.File

class CollabBillImageCallback(private val activity: CollabBillDetailActivity, private val mode: Int) : ActivityResultCallback<Any?> {
    override fun onActivityResult(data: Any?) {
        when (mode) {
            // A picked image: copy it into the app's files, then compress it
            0 -> {
                // A null Uri means the picker was cancelled, so nothing happens.
                val uri = data as Uri?
                if (uri != null) {
                    val relPath = runCatching {
                        val dir = File(activity.filesDir, "bill_images")
                        dir.mkdirs()
                        val temp = File(dir, "raw_${System.currentTimeMillis()}.jpg")
                        activity.contentResolver.openInputStream(uri)?.use { input ->
                            temp.outputStream().use { output -> input.copyTo(output) }
                        } ?: return@runCatching null
                        // The compressed file gets its own name, and the raw copy is deleted once
                        // compression ends.
                        val file = File(dir, "collab_${System.currentTimeMillis()}.jpg")
                        AppUtils.compressImage(temp, file)
                        temp.delete()
                        AppUtils.getBillImageKey(file)
                    }.getOrNull()
                    if (relPath != null) activity.addImage(relPath)
                    else Toast.makeText(activity, "图片添加失败", Toast.LENGTH_SHORT).show()
                }
            }
            // A taken photo: compress the pending file in place
            else -> {
                val saved = data as Boolean
                val imageFile = activity.imageFile
                // The pending file is cleared before processing, so it is used at most once
                // whatever the outcome.
                activity.imageFile = null
                if (saved && imageFile != null) {
                    val relPath = runCatching {
                        // For "IMG_1.jpg" the temp file is "IMG_1_tmp.jpg"; its compressed content
                        // then replaces the original through the rename, keeping the original
                        // name.
                        val tempFile = File(imageFile.parentFile, "${imageFile.name.substringBeforeLast(".")}_tmp.jpg")
                        AppUtils.compressImage(imageFile, tempFile)
                        if (imageFile.exists()) imageFile.delete()
                        tempFile.renameTo(imageFile)
                        AppUtils.getBillImageKey(imageFile)
                    }.getOrNull()
                    if (relPath != null) activity.addImage(relPath)
                    else {
                        imageFile.delete()
                        Toast.makeText(activity, "图片处理失败", Toast.LENGTH_SHORT).show()
                    }
                } else {
                    // On a cancelled capture, the pending file, if any, is removed.
                    imageFile?.delete()
                }
            }
        }
    }
}
