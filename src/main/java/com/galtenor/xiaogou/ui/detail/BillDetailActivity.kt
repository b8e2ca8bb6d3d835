/*
 * Shows one bill, chosen by the id in the launch intent, and lets the user attach up to three
 * images, delete, copy or refund the bill, edit its note and pick a new date. onCreate hands the id
 * to the view model and observes its detail LiveData, and every emission goes through renderDetail,
 * which fills the layout from the loaded transaction. Images live as
 * absolute paths in imagePaths. Every change to that list, whether from the camera, the gallery or
 * the preview's delete button, is pushed to viewModel.setImages and followed by refreshImages,
 * which rebuilds the thumbnail row. The camera flow depends on photoFile being set before
 * captureLauncher is launched.
 */
package com.galtenor.xiaogou.ui.detail

import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.core.view.WindowCompat
import androidx.viewpager2.widget.ViewPager2

import android.app.DatePickerDialog
import com.galtenor.xiaogou.ui.bills.HiltComponentActivity
import com.galtenor.xiaogou.util.CategoryCatalog
import java.util.Calendar

import com.google.android.material.textfield.TextInputEditText
import com.galtenor.xiaogou.R
import com.galtenor.xiaogou.ui.collab.CollabAdapter
import com.galtenor.xiaogou.util.AppUtils
import com.galtenor.xiaogou.util.ThemeManager

import dagger.hilt.android.AndroidEntryPoint

import app.databinding.ActivityBillDetailBinding

import java.io.File
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Hilt entry point, so the viewModels() delegate below can create the injected
 * BillDetailViewModel.
 */
@AndroidEntryPoint
class BillDetailActivity : HiltComponentActivity(3) {
    /**
     * Created lazily on first access through viewModel, which happens in onCreate and in later
     * callbacks.
     */
    private val viewModelLazy = viewModels<BillDetailViewModel>()
    val viewModel: BillDetailViewModel get() = viewModelLazy.value

    /**
     * Formats with grouping and exactly two decimals, using the default locale's symbols, for
     * example 1234.5 becomes "1,234.50".
     */
    private val amountFmt = DecimalFormat("#,##0.00")
    private val timeFmt = SimpleDateFormat("HH:mm", Locale.CHINA)

    /**
     * Replaced with a new list on every change instead of being mutated, and capped at three by
     * addImage and showImageOptions. List order decides both the thumbnail position and the
     * preview page index.
     */
    var imagePaths: List<String> = emptyList()
    /**
     * Set just before the camera is launched and read in its result callback. If it is null when
     * the result arrives, nothing is added.
     */
    var photoFile: java.io.File? = null

    /**
     * A null uri means the picker was cancelled. The chosen content is copied into a new cacheDir
     * file named from the current millis, so the list only ever holds files in the app's cache
     * that deleting an image can remove.
     */
    val pickImageLauncher = registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        if (uri != null) {
            val stream = contentResolver.openInputStream(uri) ?: return@registerForActivityResult
            val file = java.io.File(cacheDir, "bill_${System.currentTimeMillis()}.jpg")
            file.outputStream().use { stream.copyTo(it) }
            stream.close()
            addImage(file.absolutePath)
        }
    }

    /**
     * TakePicture has already written into the uri built from photoFile, so on success only the
     * path needs adding.
     */
    val captureLauncher = registerForActivityResult(ActivityResultContracts.TakePicture()) { success ->
        if (success) photoFile?.let { addImage(it.absolutePath) }
    }

    /**
     * When three images already exist, the new file, already written to the cache, is deleted so
     * it does not linger. Otherwise the path is appended, sent to the view model and the row is
     * rebuilt.
     */
    fun addImage(path: String) {
        if (imagePaths.size >= 3) {
            Toast.makeText(this, R.string.image_max_reached, Toast.LENGTH_SHORT).show(); File(path).delete(); return
        }
        imagePaths = imagePaths + path; viewModel.setImages(imagePaths); refreshImages()
    }

    /**
     * Assigned in onCreate. Any method reading it earlier would throw.
     */
    private lateinit var b: ActivityBillDetailBinding
    /**
     * Truncates toward zero, for example at density 2.75, dp(26) is 71.5, which becomes 71.
     */
    fun dp(v: Int) = (v * resources.displayMetrics.density).toInt()

    override fun onCreate(s: Bundle?) {
        // Called before super.onCreate so the chosen theme is in place before any view is
        // inflated.
        setTheme(ThemeManager.getThemeStyleRes(this))
        super.onCreate(s)
        b = ActivityBillDetailBinding.inflate(layoutInflater)
        setContentView(b.root)

        window.setStatusBarColor(getColor(R.color.purple_primary))
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = false

        // A missing extra yields -1. Any id of zero or below ends the activity before listeners or
        // observers are attached.
        val billId = intent.getLongExtra("bill_id", -1)
        if (billId <= 0) { Toast.makeText(this, R.string.bill_not_found, Toast.LENGTH_SHORT).show(); finish(); return }

        b.firstButton.setOnClickListener { showImageOptions() }
        // If there are no images, showImagePreview returns at once, so the -1 index is never used.
        b.secondButton.setOnClickListener { refreshImages(); showImagePreview(imagePaths.size - 1) }
        b.thirdLayout.setOnClickListener { showNoteDialog() }
        b.targetLayout.setOnClickListener { deleteBill(billId) }
        b.fourthLayout.setOnClickListener { showDateDialog() }
        b.copyButton.setOnClickListener(BillDetailButtonListener(this, 2))
        b.refundButton.setOnClickListener(BillDetailButtonListener(this, 3))

        viewModel.billId.value = billId
        // Null detail values are ignored, leaving the previously rendered content on screen.
        viewModel.detail.observe(this) { item -> item?.let { renderDetail(it) } }
    }

    /**
     * Undoes the status bar colour and icon contrast set in onCreate, choosing light icons only
     * when the theme is not dark.
     */
    override fun onDestroy() {
        window.setStatusBarColor(AppUtils.resolveCategoryIcon(this, R.color.page_background))
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = !ThemeManager.isDarkMode(this)
        super.onDestroy()
    }

    /**
     * Fills the shared layout from the loaded transaction: income shows a plus sign in the ok
     * colour, expense a minus in red; only expenses offer a refund. The stored image paths replace
     * imagePaths and the thumbnails are rebuilt.
     */
    private fun renderDetail(info: BillDetailData) {
        val tx = info.transaction
        val income = tx.type == "income"
        b.textView1.text = CategoryCatalog.getDisplayName(tx.category)
        b.textView2.text = if (tx.note.isNotEmpty()) tx.note else getString(R.string.placeholder_note)
        // Income is prefixed with a plus and the yuan sign, for example amount 12.5 shows "+¥12.50".
        b.amountView.text = (if (income) "+" else "-") + "\u00A5${amountFmt.format(tx.amount)}"
        b.amountView.setTextColor(if (income) AppUtils.resolveCategoryIcon(this, R.color.status_ok) else getColor(R.color.red))
        b.secondImage.setImageResource(R.drawable.ic_category_payment)
        b.secondTextView1.text = getString(R.string.field_payment); b.secondTextView2.text = info.accountName ?: getString(R.string.none)
        b.thirdImage.setImageResource(R.drawable.ic_category_family)
        b.thirdTextView1.text = getString(R.string.subcategory); b.thirdTextView2.text = tx.subCategory
        b.fourthTextView2.text = "${tx.date} ${timeFmt.format(java.util.Date(tx.createdAt))}"
        b.refundButton.visibility = if (income) View.GONE else View.VISIBLE
        imagePaths = tx.imagePath.split("|").filter { it.isNotEmpty() }
        refreshImages()
    }


    /**
     * Repeats the three-image limit so the chooser does not open when the row is full. Item 0 is
     * the camera, and any other choice opens the image-only picker.
     */
    private fun showImageOptions() {
        if (imagePaths.size >= 3) {
            Toast.makeText(this, R.string.image_max_reached, Toast.LENGTH_SHORT).show(); return
        }
        val opts = arrayOf("拍摄", "图库选取")
        AlertDialog.Builder(this).setItems(opts) { _, w ->
            if (w == 0) {
                val file = java.io.File(cacheDir, "bill_${System.currentTimeMillis()}.jpg")
                photoFile = file
                // The authority must match a FileProvider declared for this package, or
                // getUriForFile throws.
                val uri = FileProvider.getUriForFile(this, "${packageName}.fileprovider", file)
                captureLauncher.launch(uri)
            } else pickImageLauncher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
        }.show()
    }

    /**
     * Read on every access, so a rotation or resize is picked up on the next rebuild.
     */
    private val screenW get() = resources.displayMetrics.widthPixels
    // Three thumbnails per row after the side paddings and the two gaps between them
    private val thumbSize get() = (screenW - dp(24) * 2 - dp(32) - dp(8) * 2) / 3
    /**
     * Clears and rebuilds the whole row, because each thumbnail's click captures its index at
     * build time. Rebuilding after every list change keeps those indices aligned with imagePaths.
     * Tiles share the width through weight 1, with a gap before every tile but the first.
     */
    fun refreshImages() {
        val container = b.imageContainer; container.removeAllViews()
        val gap = dp(8)
        imagePaths.forEachIndexed { i, path ->
            val outer = FrameLayout(this); val img = ImageView(this); img.scaleType = ImageView.ScaleType.CENTER_CROP
            // Worked example: a screen 1080 px wide at density 3 gives thumbSize (1080 - 144 - 96
            // - 48) / 3 = 264.
            img.setImageBitmap(decodeSampledBitmap(path, thumbSize))
            img.background = getDrawable(R.drawable.bg_picture)
            img.layoutParams = FrameLayout.LayoutParams(-1, thumbSize)
            img.setOnClickListener { showImagePreview(i) }
            outer.addView(img)
            outer.layoutParams = LinearLayout.LayoutParams(0,-2,1f).apply { if(i>0)marginStart=gap }
            container.addView(outer)
        }
        // The add tile takes the next slot only while fewer than three images exist, and opens the
        // same chooser as firstButton.
        if (imagePaths.size < 3) {
            val add = LinearLayout(this); add.orientation = LinearLayout.VERTICAL; add.gravity = Gravity.CENTER
            add.background = getDrawable(R.drawable.bg_picture)
            add.layoutParams = LinearLayout.LayoutParams(-1, thumbSize)
            add.setOnClickListener { showImageOptions() }
            val ic = ImageView(this); ic.setImageResource(R.drawable.ic_add)
            ic.layoutParams = LinearLayout.LayoutParams(dp(26),dp(26))
            val tx = TextView(this); tx.text = getString(R.string.add_image)
            tx.setTextColor(AppUtils.resolveCategoryIcon(this, R.color.text_secondary)); tx.textSize = 12f
            tx.layoutParams = LinearLayout.LayoutParams(-2,-2).apply { topMargin=dp(4) }
            add.addView(ic); add.addView(tx)
            add.layoutParams = LinearLayout.LayoutParams(0,-2,1f).apply { if(imagePaths.isNotEmpty())marginStart=gap }
            container.addView(add)
        }
    }

    /**
     * Two passes: the first reads only the dimensions, the second decodes downsampled. For a
     * 4000×3000 photo with reqSize 264, sample is 4000 / 264 = 15, which BitmapFactory rounds down
     * to a power of two, 8. An unreadable file reports -1 sizes, so sample becomes 1 and the
     * decode returns null.
     */
    private fun decodeSampledBitmap(path: String, reqSize: Int): Bitmap? = loadScaledBitmap(reqSize, path)

    companion object {
        /** Decodes [path] downsampled toward [reqSize] pixels; CollabAdapter's image pages use it too. */
        fun loadScaledBitmap(reqSize: Int, path: String): Bitmap? {
            val opts = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(path, opts)
            var sample = maxOf(opts.outWidth, opts.outHeight) / reqSize
            if (sample < 1) sample = 1
            val decodeOpts = BitmapFactory.Options().apply { inSampleSize = sample }
            return BitmapFactory.decodeFile(path, decodeOpts)
        }
    }

    /**
     * A full-screen dialog pages through the same imagePaths list. Deleting removes the file and
     * the list entry, syncs the view model, rebuilds thumbnails and closes the dialog instead of
     * updating the open pager.
     */
    fun showImagePreview(startIndex: Int) {
        if (imagePaths.isEmpty()) return
        val v = layoutInflater.inflate(R.layout.dialog_image_preview, null)
        val dialog = Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        dialog.setContentView(v)
        val pager = v.findViewById<ViewPager2>(R.id.imagePager)
        val indicator = v.findViewById<TextView>(R.id.pageIndicator)
        pager.adapter = CollabAdapter(
            this, imagePaths,
            onImageClick = { dialog.dismiss() },
            onImageLongClick = { index ->
                val path = imagePaths[index]; java.io.File(path).delete()
                imagePaths = imagePaths.toMutableList().also { it.removeAt(index) }
                viewModel.setImages(imagePaths); refreshImages()
                dialog.dismiss()
            }
        )
        // The jump happens without animation before the callback is registered, so the indicator
        // for the starting page is set by hand.
        pager.setCurrentItem(startIndex, false); updatePageIndicator(indicator, startIndex)
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) = updatePageIndicator(indicator, position)
        })
        dialog.show()
    }

    /**
     * Page 0 of three images shows "1/3".
     */
    private fun updatePageIndicator(tv: TextView, page: Int) { tv.text = "${page + 1}/${imagePaths.size}" }

    /**
     * The field is prefilled from textView2, and left empty when that shows a placeholder. Saving trims the
     * input, and empty text falls back to a literal placeholder. The note is saved through the
     * view model.
     */
    private fun showNoteDialog() {
        val v = layoutInflater.inflate(R.layout.ledger_edit, null)
        v.findViewById<TextInputEditText>(R.id.editText).setText(b.textView2.text.takeUnless { it.toString() == getString(R.string.placeholder_note) })
        val dialog = AlertDialog.Builder(this).setTitle(R.string.edit_detail)
            .setView(v).setPositiveButton(R.string.save, null).setNegativeButton(R.string.cancel, null).create()
        // The positive button is given a null listener in the builder and replaced here once the
        // dialog is shown, so the click is handled by this code, which then dismisses explicitly.
        dialog.setOnShowListener {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                val note = v.findViewById<TextInputEditText>(R.id.editText).text.toString().trim()
                b.textView2.text = note.ifEmpty { "无备注" }
                updateField("note", note)
                dialog.dismiss()
            }
        }
        dialog.show()
    }

    private fun deleteBill(billId: Long) {
        // finish is passed as the callback, so the screen closes only when the view model invokes
        // it after deleting.
        viewModel.delete(billId) { finish() }
    }

    private fun showDateDialog() {
        // Returns when no detail has loaded yet.
        val detail = viewModel.detail.value ?: return
        val cal = Calendar.getInstance().apply { timeInMillis = detail.transaction.createdAt }
        DatePickerDialog(this, { _, y, m, d ->
            cal.set(y, m, d)
            val newTime = cal.timeInMillis
            b.fourthTextView2.text = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(java.util.Date(newTime))
            updateField("time", newTime)
        }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show()
    }

    /**
     * The field name and an untyped value are passed straight to the view model.
     */
    private fun updateField(field: String, value: Any) {
        viewModel.updateField(field, value)
    }

}
