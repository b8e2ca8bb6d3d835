/*
 * Handles results from two kinds of launch for BillDetailActivity. Mode 0 receives a picked
 * content Uri and copies it into app-private bill_images. Any other mode receives a success flag
 * for the activity's pending photoFile. In both cases a usable image path is passed to
 * activity.addImage.
 */
package com.galtenor.xiaogou.ui.detail

import android.net.Uri
import android.widget.Toast
import androidx.activity.result.ActivityResultCallback
import java.io.File
import java.io.FileOutputStream

class BillDetailResultCallback(private val activity: BillDetailActivity, private val mode: Int) : ActivityResultCallback<Any?> {

    override fun onActivityResult(result: Any?) {
        when (mode) {
            0 -> {
                // A null Uri means the pick was cancelled, so nothing is copied.
                val uri = result as Uri? ?: return
                runCatching {
                    val dir = File(activity.filesDir, "bill_images").apply { mkdirs() }
                    val file = File(dir, "bill_${System.currentTimeMillis()}.jpg")
                    // addImage runs only when openInputStream returned a stream, and any exception
                    // in this block shows the failure toast instead.
                    activity.contentResolver.openInputStream(uri)?.use { input ->
                        FileOutputStream(file).use { output -> input.copyTo(output) }
                    }?.let { activity.addImage(file.absolutePath) }
                }.onFailure { Toast.makeText(activity, "图片添加失败", Toast.LENGTH_SHORT).show() }
            }
            else -> {
                if (result as Boolean) {
                    activity.photoFile?.takeIf { it.exists() }?.let {
                        activity.addImage(it.absolutePath)
                    }
                } else {
                    // On cancel or failure the prepared file is removed, so no empty file is left
                    // behind.
                    activity.photoFile?.delete()
                }
                // Cleared in both branches so a later result cannot reuse this file.
                activity.photoFile = null
            }
        }
    }
}
