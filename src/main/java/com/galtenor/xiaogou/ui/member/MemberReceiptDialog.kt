/*
 * Loads a member purchase receipt for an order, renders it off screen into a bitmap, and wires the
 * dialog's save and share buttons to that bitmap. loadReceiptDialog drives the flow: it fetches
 * the receipt from the repository, hands it to renderReceiptBitmap on a background dispatcher,
 * then shows the image and enables both buttons. The save path writes a PNG into the shared
 * Pictures collection through MediaStore. The share path writes a PNG into the app cache and
 * passes that file to AppUtils.shareImage. Both handlers reuse the same rendered bitmap and
 * ReceiptData, so nothing is fetched or drawn again after loading.
 */
package com.galtenor.xiaogou.ui.member

import android.app.Dialog
import android.content.ContentValues
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import app.databinding.ReceiptDialogBinding
import com.galtenor.xiaogou.R
import com.galtenor.xiaogou.data.cloud.ReceiptData
import com.galtenor.xiaogou.data.member.MemberRepository
import com.galtenor.xiaogou.util.AppUtils
import androidx.appcompat.app.AppCompatActivity
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loadReceiptDialog(
    activity: AppCompatActivity,
    dialog: Dialog,
    binding: ReceiptDialogBinding,
    repo: MemberRepository,
    orderNo: String,
    scope: CoroutineScope
) {
    // Any exception from getReceipt becomes null, so a failed request and a missing receipt take
    // the same path: a toast and a dismissed dialog.
    val data = runCatching { repo.getReceipt(orderNo) }.getOrNull()
    if (data == null) {
        Toast.makeText(activity, "凭证加载失败，请稍后重试", Toast.LENGTH_SHORT).show()
        dialog.dismiss()
        return
    }

    // Rendering runs on Dispatchers.Default, and the view updates below run after withContext has
    // returned to the caller's context.
    val bitmap = withContext(Dispatchers.Default) { renderReceiptBitmap(activity, data) }
    binding.receiptImage.setImageBitmap(bitmap)
    // The buttons are enabled only once a bitmap exists, and their handlers are attached right
    // after, so each handler captures this bitmap and data.
    binding.btnSave.isEnabled = true
    binding.btnShare.isEnabled = true

    binding.btnSave.setOnClickListener { saveReceiptToGallery(activity, bitmap, data) }
    binding.btnShare.setOnClickListener { shareReceiptImage(activity, bitmap, data, scope, it) }
}

private fun renderReceiptBitmap(activity: AppCompatActivity, data: ReceiptData): Bitmap {
    val view = LayoutInflater.from(activity)
        .inflate(R.layout.receipt_capture_view, null, false)
    // Each required TextView is looked up by ID. If the layout lacks one, a NullPointerException
    // naming that resource is thrown and propagates out of withContext into loadReceiptDialog.
    val amount = view.findViewById<TextView>(R.id.receiptAmount)
        ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.receiptAmount))
    val buyer = view.findViewById<TextView>(R.id.receiptBuyer)
        ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.receiptBuyer))
    val channel = view.findViewById<TextView>(R.id.receiptChannel)
        ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.receiptChannel))
    val receiptNo = view.findViewById<TextView>(R.id.receiptNo)
        ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.receiptNo))
    val orderNo = view.findViewById<TextView>(R.id.receiptOrderNo)
        ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.receiptOrderNo))
    val plan = view.findViewById<TextView>(R.id.receiptPlanName)
        ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.receiptPlanName))
    val status = view.findViewById<TextView>(R.id.receiptStatus)
        ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.receiptStatus))
    val paidAt = view.findViewById<TextView>(R.id.receiptPaidAt)
        ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.receiptPaidAt))
    val transactionId = view.findViewById<TextView>(R.id.receiptTransactionId)
        ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.receiptTransactionId))
    // The inflated root must be a LinearLayout, or this cast throws ClassCastException.
    val root = view as LinearLayout

    // A blank buyer or transaction ID shows a dash, and a blank status shows a default success
    // text. Other fields are shown as received.
    amount.text = "¥${data.amountYuan}"
    buyer.text = data.buyer.ifBlank { "-" }
    channel.text = data.channelName
    receiptNo.text = data.receiptNo
    orderNo.text = data.orderNo
    plan.text = data.planName
    status.text = data.statusText.ifBlank { "交易成功" }
    paidAt.text = data.paidAtText
    transactionId.text = data.transactionId.ifBlank { "-" }

    // The width is 360 dp in pixels; for example, density 2.0 gives 720 px and density 2.75 gives
    // 990 px. Height is unspecified, so the content decides it.
    val width = (360 * activity.resources.displayMetrics.density).toInt()
    root.measure(
        View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
    )
    // The view is never attached to a window, so measure and layout must run by hand before draw.
    // Without them, the measured size stays zero.
    root.layout(0, 0, root.measuredWidth, root.measuredHeight)
    val bitmap = Bitmap.createBitmap(root.measuredWidth, root.measuredHeight, Bitmap.Config.ARGB_8888)
    root.draw(Canvas(bitmap))
    return bitmap
}

private fun saveReceiptToGallery(activity: AppCompatActivity, bitmap: Bitmap, data: ReceiptData) {
    val orderNo = data.orderNo
    // Saving is attempted only on API 29 and later, where RELATIVE_PATH and IS_PENDING exist.
    // Older versions yield false, and the toast points the user to sharing instead.
    val saved = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        val resolver = activity.contentResolver
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, "xiaogou_receipt_${orderNo}.png")
            put(MediaStore.Images.Media.MIME_TYPE, "image/png")
            put(MediaStore.Images.Media.RELATIVE_PATH, "${Environment.DIRECTORY_PICTURES}/小狗不记账")
            // IS_PENDING set to 1 keeps the entry hidden from other apps while its bytes are
            // written.
            put(MediaStore.Images.Media.IS_PENDING, 1)
        }
        // insert can return null, in which case nothing is written and success stays false.
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        // Counts as saved once the output stream could be opened and written without error
        val success = uri?.let { target ->
            runCatching {
                resolver.openOutputStream(target)?.use { output ->
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, output)
                } != null
            }.getOrDefault(false)
        } ?: false
        // Pending is cleared whenever an entry was inserted, even if writing failed. A failure of
        // this update is ignored and does not change the result.
        if (uri != null) {
            values.clear()
            values.put(MediaStore.Images.Media.IS_PENDING, 0)
            runCatching { resolver.update(uri, values, null, null) }
        }
        success
    } else {
        false
    }

    if (saved) {
        Toast.makeText(activity, "已保存到相册 Pictures/小狗不记账", Toast.LENGTH_SHORT).show()
    } else {
        Toast.makeText(activity, "当前系统版本请使用「分享凭证」保存", Toast.LENGTH_SHORT).show()
    }
}

fun shareReceiptImage(
    activity: AppCompatActivity,
    bitmap: Bitmap,
    data: ReceiptData,
    scope: CoroutineScope,
    view: View
) {
    val orderNo = data.orderNo
    // Files go to cacheDir/share, and sharing the same order number again overwrites the earlier
    // file.
    val outputDir = File(activity.cacheDir, "share").apply { mkdirs() }
    val output = File(outputDir, "receipt_${orderNo}.png")
    // The file counts as produced when writing throws no exception. The Boolean returned by
    // compress is not checked.
    val file = runCatching {
        FileOutputStream(output).use { stream ->
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
        }
        output
    }.getOrNull()
    if (file == null) {
        Toast.makeText(activity, "凭证生成失败", Toast.LENGTH_SHORT).show()
    } else {
        // Any exception from AppUtils.shareImage is reported to the user as no app being available
        // to share with.
        val shared = runCatching { AppUtils.shareImage(activity, file) }
        if (shared.isFailure) {
            Toast.makeText(activity, "分享失败：没有可用应用", Toast.LENGTH_SHORT).show()
        }
    }
}
