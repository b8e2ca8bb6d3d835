/*
 * Opens the home fragment's category picker seeded with the entry's current type and category. It
 * hands the picker a RecordActionLambda built from the category ref and the label and icon views,
 * so the chosen category is written back into the ref that the dialog's other listeners share.
 */
package com.galtenor.xiaogou.ui.home

class CategoryClickListener2 : android.view.View.OnClickListener {
    private val amountView: android.widget.TextView
    private val fragment: com.galtenor.xiaogou.ui.home.HomeFragment
    private val iconView: android.widget.ImageView
    private val typeRef: kotlin.jvm.internal.Ref.ObjectRef<kotlin.String>
    private val categoryRef: kotlin.jvm.internal.Ref.ObjectRef<kotlin.String>

    constructor(
        a: com.galtenor.xiaogou.ui.home.HomeFragment,
        b: kotlin.jvm.internal.Ref.ObjectRef<kotlin.String>,
        c: kotlin.jvm.internal.Ref.ObjectRef<kotlin.String>,
        d: android.widget.TextView,
        e: android.widget.ImageView
    ) {
        fragment = a
        typeRef = b
        categoryRef = c
        amountView = d
        iconView = e
    }

    override fun onClick(v: android.view.View) {
        val a = typeRef
        val b = fragment
        val c = categoryRef
        val d = amountView
        val e = iconView

        // Both refs are read at click time, so a type changed by the toggle listener before this
        // click is the one the picker receives.
        b.showCategoryPicker(a.element, c.element, com.galtenor.xiaogou.ui.add.RecordActionLambda(c, d, e))
    }
}
