/*
 * Runs when the dialog is shown, wiring a fresh save listener to the positive button.
 */
package com.galtenor.xiaogou.ui.mine

import android.content.DialogInterface
import android.widget.EditText
import com.galtenor.xiaogou.util.CategoryDef2
import kotlin.jvm.internal.Ref

/** Attaches the save handler to the dialog's button once the dialog is shown. */
class CategoryDialogShowListener(
    private val nameField: EditText,
    private val activity: CategoryManageActivity,
    private val dialog: CategoryDef2?,
    private val dialogOwner: androidx.appcompat.app.AlertDialog,
    private val selectedColor: Ref.IntRef,
    private val originalItem: Ref.ObjectRef<String>,
    private val isNew: Boolean,
) : DialogInterface.OnShowListener {
    override fun onShow(di: DialogInterface) {
        // Arguments pass through in order, so dialog becomes the save listener's originalItem and
        // originalItem becomes its selectedIcon; the Ref holders are shared, so choices made later
        // are read at click time.
        dialogOwner.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(
            CategorySaveClickListener(nameField, activity, dialog, dialogOwner, selectedColor, originalItem, isNew)
        )
    }
}
