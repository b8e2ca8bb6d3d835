/*
 * Opens the fragment's date picker seeded with the holder's current value, giving it a
 * PickedTextCallback that receives the same holder and text view.
 */
package com.galtenor.xiaogou.ui.home

import android.view.View
import android.widget.TextView
import kotlin.jvm.internal.Ref

class CategoryClickListener(
    private val owner: HomeFragment,
    private val selectedCategory: Ref.ObjectRef<String>,
    private val textView: TextView,
    private val flag: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (flag) {
            // Flag 0 gives the callback mode 0; every other flag gives mode 2.
            0 -> owner.showDatePicker(selectedCategory.element, PickedTextCallback(selectedCategory, textView, 0))
            else -> owner.showDatePicker(selectedCategory.element, PickedTextCallback(selectedCategory, textView, 2))
        }
    }
}
