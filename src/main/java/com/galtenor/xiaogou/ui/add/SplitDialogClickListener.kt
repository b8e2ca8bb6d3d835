/*
 * Handles clicks on SubCategorySheet controls, with the behaviour fixed by the action code given
 * at construction. Code 0 closes the sheet, code 1 clears and then closes, codes 2 and 3 open or
 * close the custom-name input, and any other code adds the typed custom subcategory. Opening swaps
 * the add button for the confirm button, focuses the name field and empties it; closing reverses
 * the visibility. The sheet's binding must not be null when code 2 or 3 runs.
 */
package com.galtenor.xiaogou.ui.add

import android.view.View

class SplitDialogClickListener(
    private val owner: SubCategorySheet,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            0 -> owner.dismiss()

            1 -> {
                owner.onClear()
                owner.dismiss()
            }

            2 -> {
                owner.binding!!.sectionLayout.visibility = View.VISIBLE
                owner.binding!!.saveButton.visibility = View.VISIBLE
                owner.binding!!.addButton.visibility = View.GONE
                owner.binding!!.nameInput.requestFocus()
                owner.binding!!.nameInput.setText("")
            }

            3 -> {
                owner.binding!!.sectionLayout.visibility = View.GONE
                owner.binding!!.saveButton.visibility = View.GONE
                owner.binding!!.addButton.visibility = View.VISIBLE
            }

            else -> owner.addCustomSubCategory()
        }
    }
}
