/*
 * When the payment sheet dialog appears, it finds the standard bottom-sheet container and forces
 * it fully expanded with dragging off, so the sheet cannot be swiped down. If that container is
 * absent, nothing changes.
 */
package com.galtenor.xiaogou.ui.home

import android.content.DialogInterface
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.galtenor.xiaogou.R
import sheet.PaySheetDialog

class BottomSheetShowListener(private val dialog: PaySheetDialog) : DialogInterface.OnShowListener {
    override fun onShow(d: DialogInterface?) {
        val sheet = dialog.findViewById<View>(R.id.design_bottom_sheet)
        sheet?.let {
            val behavior = BottomSheetBehavior.from(it)
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
            behavior.isDraggable = false
        }
    }
}
