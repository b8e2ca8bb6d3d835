/*
 * Opens a photo preview at a given position, with kind choosing the host. For a collaborative bill
 * it builds a full-screen pager dialog over the bill's images; for any other kind it delegates to
 * BillDetailActivity.showImagePreview. The pager's adapter gets the file list, a dismiss action
 * bound to the dialog and a per-photo action menu. A page-change callback receives the indicator
 * view and the same list.
 */
package com.galtenor.xiaogou.ui.collab

import android.app.Dialog
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager2.widget.ViewPager2
import com.galtenor.xiaogou.R
import com.galtenor.xiaogou.ui.detail.BillDetailActivity
import java.io.File

class CollabPhotoViewAction(
    private val host: AppCompatActivity,
    private val position: Int,
    private val kind: Int,
) : () -> Unit {

    override fun invoke() {
        when (kind) {
            0 -> {
                val activity = host as CollabBillDetailActivity
                // An empty path list shows nothing at all.
                if (activity.imagePaths.isNotEmpty()) {
                    val validImages = activity.imagePaths.mapTo(ArrayList<File>(activity.imagePaths.size)) { path ->
                        // 相对路径按应用私有目录解析
                        val file = File(path)
                        // For example, "a/b.jpg" becomes filesDir/a/b.jpg, while an absolute path
                        // is kept as it is. No file is checked for existence here.
                        if (file.isAbsolute) file else File(activity.filesDir, path)
                    }
                    val dialogView = activity.layoutInflater.inflate(R.layout.dialog_photo_viewer, null)
                    val dialog = Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
                    dialog.setContentView(dialogView)
                    val vpPhotoViewer = dialogView.findViewById<ViewPager2>(R.id.vpPhotoViewer)
                    val tvPageIndicator = dialogView.findViewById<TextView>(R.id.tvPageIndicator)
                    vpPhotoViewer.adapter = CollabAdapter(
                        activity,
                        validImages,
                        LedgerManageSheetAction(3, dialog),
                        PhotoActionMenuCallback(activity, validImages, dialog),
                    )
                    // Passing false jumps straight to the chosen photo without animating through
                    // earlier pages. The indicator is then set directly for this start position,
                    // before the page callback is registered.
                    vpPhotoViewer.setCurrentItem(position, false)
                    CollabBillDetailActivity.updatePageIndicator(tvPageIndicator, validImages, position)
                    vpPhotoViewer.registerOnPageChangeCallback(
                        ItemClickListener(tvPageIndicator, validImages, 0),
                    )
                    dialog.show()
                }
            }
            else -> {
                val activity = host as BillDetailActivity
                activity.showImagePreview(position)
            }
        }
    }
}
