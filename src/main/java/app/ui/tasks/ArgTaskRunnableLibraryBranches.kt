/*
 * Branches of ArgTaskRunnable (app/ui/tasks/ArgTaskRunnable.kt) that the shrinker merged in from
 * library internals: a lifecycle queue hand-off (2), Room's and ML Kit's completion tokens (4 and
 * else), date-field error text (5) and a barcode scan result (8). They reach members the served
 * libraries keep private and no caller passes their codes, so this file stays out of the build
 * (build-excludes.txt); it keeps them as they were.
 */
package app.ui.tasks

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.YuvImage
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import androidx.fragment.app.strictmode.Violation
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.HandlerCompat
import androidx.profileinstaller.ProfileInstaller
import androidx.room.B_2
import app.databinding.ItemTrendCategoryBinding
import com.google.android.gms.internal.mlkit_vision_text_common.u5
import com.google.android.material.datepicker.v_2
import com.google.android.material.datepicker.z_2
import com.google.zxing.ResultMetadataType
import com.galtenor.xiaogou.ui.statistics.AccountAnalysisItem
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.util.Date
import java.util.Random

private fun ArgTaskRunnable.libraryBranches() {
        when (action) {
            2 -> {
                val queue = target as androidx.lifecycle.m_2
                // A rejected offer throws instead of silently dropping the runnable, and a() is
                // called only after the runnable has been queued.
                queue.d.offer(argument as Runnable).also {
                    if (!it) {
                        throw IllegalStateException("cannot enqueue any more runnables")
                    }
                }
                queue.a()
            }
            4 -> {
                val action = target as Runnable
                val token = argument as B_2
                // token.a() runs in finally, so it is called even when action throws, and the
                // exception still propagates.
                try {
                    action.run()
                } finally {
                    token.a()
                }
            }
            5 -> {
                val validator = target as v_2
                val input = validator.a
                val context = input.context
                val basicError = context.getString(2131952199)
                // Spaces in the rejected text and in the formatted date from z_2.d() become
                // no-break spaces, so each value stays on one line inside the three-line error.
                val outOfRange = String.format(
                        context.getString(2131952201),
                        (argument as String).replace(' ', '\u00A0')
                    )
                val validRange = String.format(
                        context.getString(2131952200),
                        validator.c.format(Date(z_2.d().timeInMillis)).replace(' ', '\u00A0')
                    )
                input.error = "$basicError\n$outOfRange\n$validRange"
                validator.a()
            }
            8 -> {
                val holder = (target as u5).b as com.journeyapps.barcodescanner.j_2
                // The preview frame is saved only when holder.d is true; otherwise no image path
                // is added to the result.
                val saveToFile = holder.d
                val result = argument as com.journeyapps.barcodescanner.a_2
                val activity = holder.a
                var filename: String? = null
                if (saveToFile) {
                    val preview = result.b
                    filename = preview.a.run {
                        // The frame is converted from YUV to a quality 90 JPEG and decoded at half
                        // size (inSampleSize 2 turns 640×480 into 320×240). It is rotated by c
                        // degrees when c is non-zero, then written as a quality 100 JPEG in the
                        // cache directory.
                        YuvImage(data, preview.b, width, height, null).let { image ->
                            ByteArrayOutputStream().apply {
                                image.compressToJpeg(Rect(0, 0, width, height), 90, this)
                            }.toByteArray().let { data ->
                                BitmapFactory.Options().apply {
                                    inSampleSize = 2
                                }.let { options ->
                                    BitmapFactory.decodeByteArray(data, 0, data.size, options)
                                }
                            }
                        }.let { bitmap ->
                            preview.c.takeIf { it != 0 }?.let { rotation ->
                                Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, android.graphics.Matrix().apply {
                                    postRotate(rotation.toFloat())
                                }, false)
                            } ?: bitmap
                        }.let { bitmap ->
                            try {
                                File.createTempFile("barcodeimage", ".jpg", activity.cacheDir).also { file ->
                                    file.outputStream().use { stream ->
                                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
                                    }
                                }.absolutePath
                            } catch (ioe: IOException) {
                                // A failed temp-file write is only logged: filename stays null and
                                // the result goes out without the image path.
                                Log.w("j", "Unable to create temporary file and store bitmap! $ioe")
                                null
                            }
                        }
                    }
                }
                val intentResult = Intent("com.google.zxing.client.android.SCAN").apply {
                    addFlags(524288)
                    putExtra("SCAN_RESULT", result.a.a)
                    putExtra("SCAN_RESULT_FORMAT", result.a.d.toString())
                    // Raw bytes are attached only when present and non-empty.
                    result.a.b?.takeIf { it.isNotEmpty() }?.let { rawBytes ->
                        putExtra("SCAN_RESULT_BYTES", rawBytes)
                    }
                    result.a.e?.let { metadata ->
                        if (metadata.containsKey(ResultMetadataType.UPC_EAN_EXTENSION)) {
                            putExtra(
                                "SCAN_RESULT_UPC_EAN_EXTENSION",
                                metadata[ResultMetadataType.UPC_EAN_EXTENSION].toString()
                            )
                        }
                        (metadata[ResultMetadataType.ORIENTATION] as Number?)?.let { orientation ->
                            putExtra("SCAN_RESULT_ORIENTATION", orientation.toInt())
                        }
                        (metadata[ResultMetadataType.ERROR_CORRECTION_LEVEL] as String?)?.let { ecLevel ->
                            putExtra("SCAN_RESULT_ERROR_CORRECTION_LEVEL", ecLevel)
                        }
                        (metadata[ResultMetadataType.BYTE_SEGMENTS] as Iterable<ByteArray>?)?.let { byteSegments ->
                            var index = 0
                            // Each byte segment gets its own extra, numbered from 0 in iteration
                            // order.
                            for (segment in byteSegments) {
                                putExtra("SCAN_RESULT_BYTE_SEGMENTS_$index", segment)
                                index++
                            }
                        }
                    }
                    filename?.let { putExtra("SCAN_RESULT_IMAGE_PATH", it) }
                }
                activity.setResult(Activity.RESULT_OK, intentResult)
                holder.a()
            }
            else -> {
                val action = argument as Runnable
                // This gives the same completion guarantee as action 4, with target and argument
                // in swapped roles.
                val token = target as com.google.mlkit.common.sdkinternal.p_2
                try {
                    action.run()
                } finally {
                    token.a()
                }
            }
        }
}
