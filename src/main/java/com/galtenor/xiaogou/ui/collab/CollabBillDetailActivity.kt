package com.galtenor.xiaogou.ui.collab

import base.BaseActivity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.galtenor.xiaogou.R
import com.galtenor.xiaogou.data.collab.CollabBill
import com.galtenor.xiaogou.data.collab.CollabRepository
import com.galtenor.xiaogou.util.AppUtils
import com.galtenor.xiaogou.util.CategoryCatalog
import com.galtenor.xiaogou.util.ThemeManager
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import java.io.File
import javax.inject.Inject

/** One collab bill (extra "bill_id"): receipt images, edit, delete (tombstone) and @comments. */
@AndroidEntryPoint
class CollabBillDetailActivity : BaseActivity(8) {

    @Inject lateinit var collabRepository: CollabRepository

    var bill: CollabBill? = null
    var imagePaths: List<String> = emptyList()
    var memberNames: Map<String, String> = emptyMap()
    var canEdit = false
    var imageFile: File? = null

    val pickImageLauncher = registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { CollabBillImageCallback(this, 0).onActivityResult(it) }
    val takePhotoLauncher = registerForActivityResult(ActivityResultContracts.TakePicture()) { CollabBillImageCallback(this, 1).onActivityResult(it) }

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(ThemeManager.getThemeStyleRes(this))
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_collab_bill_detail)
        val billId = intent.getStringExtra("bill_id") ?: run { finish(); return }
        findViewById<View>(R.id.collab_detail_add_image).setOnClickListener(CollabBillDetailClickListener(this, 0))
        findViewById<View>(R.id.collab_detail_back).setOnClickListener(CollabBillDetailClickListener(this, 1))
        findViewById<View>(R.id.collab_detail_edit).setOnClickListener(CollabBillDetailClickListener(this, 2))
        findViewById<View>(R.id.collab_detail_delete).setOnClickListener(CollabBillDetailClickListener(this, 3))
        findViewById<View>(R.id.collab_detail_comment).setOnClickListener(CollabBillDetailClickListener(this, 4))
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                collabRepository.observeBill(billId).collect(CollabBillCollector(this@CollabBillDetailActivity))
            }
        }
    }

    fun addImage(relPath: String) {
        val b = bill ?: return
        if (imagePaths.size >= 3) {
            Toast.makeText(this, R.string.collab_bill_image_limit, Toast.LENGTH_SHORT).show()
            return
        }
        imagePaths = imagePaths + relPath
        renderImages()
        lifecycleScope.launch { persistImagePaths(b, imagePaths, emptyList()) }
    }

    fun renderImages() {
        val row = findViewById<LinearLayout>(R.id.collab_detail_images)
        row.removeAllViews()
        val size = (72 * resources.displayMetrics.density).toInt()
        imagePaths.forEachIndexed { i, path ->
            val file = File(path).let { if (it.isAbsolute) it else File(filesDir, path) }
            val view = ImageView(this)
            view.layoutParams = LinearLayout.LayoutParams(size, size)
            view.scaleType = ImageView.ScaleType.CENTER_CROP
            view.setImageBitmap(loadScaledBitmap(size, file.absolutePath))
            view.setOnClickListener { CollabPhotoViewAction(this, i, 0).invoke() }
            row.addView(view)
        }
    }

    suspend fun persistImagePaths(bill: CollabBill, paths: List<String>, removed: List<String>) {
        if (collabRepository.updateBillImages(bill.ledgerId, bill.id, paths)) {
            AppUtils.deleteStoredFiles(this, removed)
        } else {
            Toast.makeText(this, "没有权限修改这条账单", Toast.LENGTH_SHORT).show()
        }
    }

    suspend fun performDelete(bill: CollabBill) {
        collabRepository.deleteBill(bill.ledgerId, bill.id)
        if (collabRepository.observeBill(bill.id).first()?.deleted != false) {
            AppUtils.deleteStoredFiles(this, imagePaths)
            finish()
        } else {
            Toast.makeText(this, "没有权限删除这条账单", Toast.LENGTH_SHORT).show()
        }
    }

    suspend fun saveNote(bill: CollabBill, note: String) {
        if (!collabRepository.updateBill(bill.ledgerId, bill.id, bill.copy(note = note))) {
            Toast.makeText(this, "没有权限修改这条账单", Toast.LENGTH_SHORT).show()
        }
    }

    fun addComment(billId: String, content: String) {
        val b = bill?.takeIf { it.id == billId } ?: return
        val note = if (b.note.isNotBlank()) "${b.note.trim()}\n$content" else content
        lifecycleScope.launch { saveNote(b, note) }
    }

    companion object {
        suspend fun ensureRoleAndMembers(activity: CollabBillDetailActivity, bill: CollabBill) {
            val repo = activity.collabRepository
            activity.canEdit = CollabRepository.canEditBill(repo.getMyRole(bill.ledgerId) ?: "", bill.createdBy)
            activity.memberNames = repo.observeMembers(bill.ledgerId).first().associate { it.userId to it.userName }
        }

        fun bindBill(activity: CollabBillDetailActivity, bill: CollabBill) {
            val sign = if (bill.type == "income") "+" else "-"
            activity.findViewById<TextView>(R.id.collab_detail_amount).text = "$sign%.2f".format(bill.amount)
            activity.findViewById<TextView>(R.id.collab_detail_category).text =
                if (bill.subCategory.isBlank()) CategoryCatalog.getDisplayName(bill.category) else "${CategoryCatalog.getDisplayName(bill.category)} · ${bill.subCategory}"
            activity.findViewById<TextView>(R.id.collab_detail_date).text = bill.date
            val label = PayerLabelResolver(activity, bill)
            activity.findViewById<TextView>(R.id.collab_detail_payer).text =
                if (bill.payerId.isBlank()) "" else "付款人：" + label(bill.payerId, bill.payerName)
            activity.findViewById<TextView>(R.id.collab_detail_creator).text = "记录人：" + label(bill.createdBy, bill.createdByName)
            activity.findViewById<TextView>(R.id.collab_detail_note).text = bill.note
            val editVisibility = if (activity.canEdit) View.VISIBLE else View.GONE
            activity.findViewById<View>(R.id.collab_detail_edit).visibility = editVisibility
            activity.findViewById<View>(R.id.collab_detail_delete).visibility = editVisibility
            activity.findViewById<View>(R.id.collab_detail_add_image).visibility = editVisibility
            activity.imagePaths = bill.imagePath.split("|").filter { it.isNotBlank() }
            activity.renderImages()
        }

        @JvmStatic fun updatePageIndicator(view: TextView, files: ArrayList<File>, position: Int) {
            view.text = "${position + 1}/${files.size}"
        }

        fun loadScaledBitmap(reqWidth: Int, path: String): Bitmap? {
            val opts = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(path, opts)
            var sample = 1
            while (opts.outWidth / (sample * 2) >= reqWidth) sample *= 2
            return BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample })
        }
    }
}
