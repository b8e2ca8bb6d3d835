/*
 * When the dialog is shown, sets the click listener on the positive button to an
 * InputDialogConfirmListener, passing mode 0 through and turning every other mode into 1.
 */
package com.galtenor.xiaogou.ui.mine

import android.content.DialogInterface
import android.widget.EditText
import androidx.appcompat.app.AlertDialog

class SettingsDialogShowListener(
    private val holder: AlertDialog,
    private val input: EditText,
    private val activity: SettingsActivity,
    private val mode: Int
) : DialogInterface.OnShowListener {

    override fun onShow(dialog: DialogInterface) {
        when (mode) {
            0 -> holder.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(InputDialogConfirmListener(input, activity, holder, 0))
            else -> holder.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(InputDialogConfirmListener(input, activity, holder, 1))
        }
    }
}
