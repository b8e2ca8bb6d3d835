/*
 * Adds the typed custom subcategory on any editor action, whatever its id or key event, and always
 * reports the action as handled.
 */
package com.galtenor.xiaogou.ui.add

import android.view.KeyEvent
import android.widget.TextView

class SplitDialogEditorListener(private val owner: SubCategorySheet) : TextView.OnEditorActionListener {

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        owner.addCustomSubCategory()
        return true
    }
}
