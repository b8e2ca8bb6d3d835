/*
 * Handles taps on the expense and income toggles of a bill editor. kind 0 means expense and any
 * other kind means income. On a real change it writes the new type into typeRef, updates the
 * toggle highlight, and resets the category to the first visible one for that type.
 */
package com.galtenor.xiaogou.ui.home

import android.view.View
import android.widget.TextView
import com.galtenor.xiaogou.util.CategoryCatalog
import kotlin.jvm.internal.Ref

class TypeToggleListener(
    private val typeRef: Ref.ObjectRef<String>,
    private val fragment: HomeFragment,
    private val expenseView: View?,
    private val incomeView: View?,
    private val categoryRef: Ref.ObjectRef<String>,
    private val categoryText: TextView,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        val newType = when (kind) {
            0 -> "expense"
            else -> "income"
        }
        // Tapping the type already selected does nothing, so a category the user picked is kept.
        if (typeRef.element != newType) {
            typeRef.element = newType
            HomeFragment.setTypeSelected(expenseView!!, incomeView!!, newType)
            // If the new type has no visible categories, "其他" is used.
            val defaultCat = CategoryCatalog.getVisibleCategories(typeRef.element)
                .firstOrNull()?.name ?: "其他"
            categoryRef.element = defaultCat
            categoryText.text = defaultCat
        }
    }
}
