/*
 * Checks the PIN field when confirm is tapped, and only closes the dialog and passes the PIN on if
 * the text is valid.
 */
package com.galtenor.xiaogou.ui.mine

import android.view.View
import android.widget.EditText
import android.widget.Toast
import kotlin.text.Regex

internal class PinConfirmClickListener(
    private val onConfirm: (String) -> Any?,
    private val input: EditText,
    private val activity: SettingsActivity,
    private val dialog: androidx.appcompat.app.AlertDialog,
) : View.OnClickListener {

    override fun onClick(v: View) {
        val input = this.input
        val activity = this.activity
        val dialog = this.dialog
        val onConfirm = this.onConfirm
        val value = input.text.toString()
        // matches needs the whole text to be four digits, so 123 or 12345 shows the toast and
        // leaves the dialog open.
        if (Regex("\\d{4}").matches(value)) {
            // The dialog is dismissed before the callback runs.
            dialog.dismiss()
            onConfirm(value)
        } else {
            Toast.makeText(activity, "请输入 4 位数字", Toast.LENGTH_SHORT).show()
        }
    }
}
