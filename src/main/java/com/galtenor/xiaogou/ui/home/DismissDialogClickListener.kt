/*
 * Closes the held dialog whenever the view it is attached to is clicked.
 */
package com.galtenor.xiaogou.ui.home

import android.app.Dialog
import android.view.View

class DismissDialogClickListener(
    private val dialog: Dialog,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
    }
}
