/*
 * Waits until the dialog is shown, then gives the confirm control a PinConfirmClickListener that
 * carries the same callback, input field, activity and dialog.
 */
package com.galtenor.xiaogou.ui.mine

import android.content.DialogInterface
import android.widget.EditText

internal class DialogShowListener(
    private val onConfirm: (String) -> Any?,
    private val input: EditText,
    private val activity: SettingsActivity,
    private val dialog: androidx.appcompat.app.AlertDialog,
) : DialogInterface.OnShowListener {

    override fun onShow(shownDialog: DialogInterface) {
        val dialog = this.dialog
        val input = this.input
        val activity = this.activity
        val onConfirm = this.onConfirm
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(PinConfirmClickListener(onConfirm, input, activity, dialog))
    }
}
