/*
 * Handles the positive buttons of two bills-list dialogs by action code. Code 0 deletes every
 * selected bill through the view model and hands the outcome to BillsListActionHandler with code
 * 9. Any other code opens a second dialog with a single-line name field, whose save button goes to
 * SavedViewDialogListener together with that field.
 */
package com.galtenor.xiaogou.ui.bills

import android.content.DialogInterface
import android.widget.EditText

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.galtenor.xiaogou.R

class BillsListDialogListener(
    val activity: BillsListActivity,
    val action: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (action) {
            0 -> {
                val vm = activity.getViewModel()
                // The selection is copied to a list, so the batch works on the bills chosen when
                // the delete was confirmed.
                val list = activity.selectedItems.values.toList()
                val onResult = BillsListActionHandler(9, activity)
                vm.batchDelete(list) { onResult(it) }
            }
            else -> {
                val input = EditText(activity)
                input.hint = activity.getString(R.string.bills_view_name_hint)
                input.setSingleLine()
                // Padding values are in pixels, not dp.
                input.setPadding(48, 24, 48, 24)
                MaterialAlertDialogBuilder(activity)
                    .setTitle(R.string.bills_save_current_view)
                    .setView(input)
                    .setPositiveButton(
                        R.string.bills_save_current_view,
                        SavedViewDialogListener(input, activity))
                    .setNegativeButton(R.string.action_cancel, null)
                    .show()
            }
        }
    }
}
