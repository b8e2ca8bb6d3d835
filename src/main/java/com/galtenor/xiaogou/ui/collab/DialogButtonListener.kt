/*
 * Handles the dialog's two buttons: id 0 only calls U, while any other id submits the trimmed
 * name, description and selected color to onConfirm.
 */
package com.galtenor.xiaogou.ui.collab

import android.view.View

class DialogButtonListener(private val owner: CollabColorPickerDialog, private val id: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (id) {
            0 -> owner.dismiss()
            else -> {
                val name = owner.binding!!.etName.text?.toString()?.trim().orEmpty()
                val desc = owner.binding!!.etDesc.text?.toString()?.trim().orEmpty()
                // With an empty or blank name nothing happens, so the dialog stays as it is.
                if (name.isNotEmpty()) {
                    owner.onConfirm.invoke(name, desc, owner.selectedColor)
                    owner.dismiss()
                }
            }
        }
    }
}
