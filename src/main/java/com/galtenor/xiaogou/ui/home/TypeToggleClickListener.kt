/*
 * Switches the entry dialog between expense and income by writing into the type and category refs
 * shared with the dialog's other listeners. A click on the type already selected does nothing, so
 * a category the user picked is kept. On a real switch it restyles the two type buttons and the
 * amount color. It then resets the category to the first visible one for the new type.
 */
package com.galtenor.xiaogou.ui.home

// Mode 0 switches the entry to expense, any other mode to income.
class TypeToggleClickListener : android.view.View.OnClickListener {
    private val fragment: com.galtenor.xiaogou.ui.home.HomeFragment
    private val mode: kotlin.Int
    private val expenseButton: android.view.View
    private val typeLabel: android.widget.TextView
    private val incomeButton: android.view.View
    private val typeIcon: android.widget.ImageView
    private val typeRef: kotlin.jvm.internal.Ref.ObjectRef<kotlin.String>
    /**
     * This view is passed to setAmountColor, so its color follows the selected type.
     */
    private val noteEdit: com.google.android.material.textfield.TextInputEditText
    private val categoryRef: kotlin.jvm.internal.Ref.ObjectRef<kotlin.String>

    constructor(
        a: kotlin.jvm.internal.Ref.ObjectRef<kotlin.String>,
        b: com.galtenor.xiaogou.ui.home.HomeFragment,
        c: android.view.View,
        d: android.view.View,
        e: kotlin.jvm.internal.Ref.ObjectRef<kotlin.String>,
        f: com.google.android.material.textfield.TextInputEditText,
        g: android.widget.TextView,
        h: android.widget.ImageView,
        i: kotlin.Int
    ) {
        mode = i
        typeRef = a
        fragment = b
        expenseButton = c
        incomeButton = d
        categoryRef = e
        noteEdit = f
        typeLabel = g
        typeIcon = h
    }

    override fun onClick(v: android.view.View) {
        val a = typeRef
        val b = fragment
        val c = expenseButton
        val d = incomeButton
        val e = categoryRef
        val f = noteEdit
        val g = typeLabel
        val h = typeIcon

        when (mode) {
            0 -> {
                if (a.element != "expense") {
                    a.element = "expense"
                    // Buttons and color read the new ref value, so the ref must be written before
                    // these calls.
                    com.galtenor.xiaogou.ui.home.HomeFragment.setTypeSelected(c, d, a.element)
                    com.galtenor.xiaogou.ui.home.HomeFragment.applyTypeColor(f, a.element)
                    // The category is reset on a switch; if the catalog has no visible category
                    // for the type, the literal fallback name is used instead.
                    val fallback = com.galtenor.xiaogou.util.CategoryCatalog.getVisibleCategories(a.element)
                        .firstOrNull()
                        ?.name
                        ?: "其他"
                    e.element = fallback
                    com.galtenor.xiaogou.ui.home.HomeFragment.bindCategory(g, h, e.element)
                }
            }
            else -> {
                // Mirrors the expense branch for income; every mode other than 0 lands here.
                if (a.element != "income") {
                    a.element = "income"
                    com.galtenor.xiaogou.ui.home.HomeFragment.setTypeSelected(c, d, a.element)
                    com.galtenor.xiaogou.ui.home.HomeFragment.applyTypeColor(f, a.element)
                    val fallback = com.galtenor.xiaogou.util.CategoryCatalog.getVisibleCategories(a.element)
                        .firstOrNull()
                        ?.name
                        ?: "其他"
                    e.element = fallback
                    com.galtenor.xiaogou.ui.home.HomeFragment.bindCategory(g, h, e.element)
                }
            }
        }
    }
}
