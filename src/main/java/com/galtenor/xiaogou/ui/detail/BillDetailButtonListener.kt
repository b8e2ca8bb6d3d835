/*
 * Maps the bill detail screen's buttons to actions by the code given at construction. Code 0 opens
 * the camera or gallery chooser, 1 closes the screen, and 2, 3 and any other code open
 * confirmation dialogs for duplicate, refund and delete. Confirmed choices go to
 * BillDetailDialogListener, whose codes are numbered differently: refund 0, delete 1, copy 2,
 * image source 3. The cancel buttons pass a null listener, so they only dismiss the dialog.
 */
package com.galtenor.xiaogou.ui.detail

import android.view.View
import android.widget.Toast
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.galtenor.xiaogou.R

class BillDetailButtonListener(
    private val activity: BillDetailActivity,
    private val action: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> {
                // At most three images per bill
                if (activity.imagePaths.size >= 3) {
                    Toast.makeText(activity, R.string.image_limit_reached, Toast.LENGTH_SHORT).show()
                } else {
                    // Items are listed camera first, then gallery, matching the dialog listener's
                    // rule that item 0 takes a photo.
                    MaterialAlertDialogBuilder(activity)
                        .setTitle(R.string.add_image_source)
                        .setItems(arrayOf(activity.getString(R.string.camera), activity.getString(R.string.gallery)), BillDetailDialogListener(activity, 3))
                        .setNegativeButton(R.string.cancel, null)
                        .show()
                }
            }
            // Closes the screen with no confirmation step.
            1 -> activity.finish()
            2 -> {
                MaterialAlertDialogBuilder(activity)
                    .setTitle(R.string.duplicate)
                    .setMessage(R.string.duplicate_confirm)
                    .setPositiveButton(android.R.string.ok, BillDetailDialogListener(activity, 2))
                    .setNegativeButton(R.string.cancel, null)
                    .show()
            }
            3 -> {
                MaterialAlertDialogBuilder(activity)
                    .setTitle(R.string.refund_bill)
                    .setMessage(R.string.refund_message)
                    .setPositiveButton(R.string.refund, BillDetailDialogListener(activity, 0))
                    .setNegativeButton(R.string.cancel, null)
                    .show()
            }
            else -> {
                MaterialAlertDialogBuilder(activity)
                    .setTitle(R.string.delete_bill)
                    .setMessage(R.string.delete_confirm)
                    .setPositiveButton(R.string.delete, BillDetailDialogListener(activity, 1))
                    .setNegativeButton(R.string.cancel, null)
                    .show()
            }
        }
    }
}
