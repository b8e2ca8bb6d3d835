/*
 * Takes the icon id chosen in the picker, stores it in the shared IntRef and restyles the preview
 * with it.
 */
package com.galtenor.xiaogou.ui.mine

import android.graphics.drawable.GradientDrawable
import android.widget.ImageView
import kotlin.jvm.internal.Ref

class IconSelectLambda(
    private val previewBg: GradientDrawable,
    private val previewIcon: ImageView,
    private val selectedIcon: Ref.IntRef,
    private val selectedColor: Ref.ObjectRef<String>
) : Function1<Any?, Any?> {
    
    override fun invoke(value: Any?): Any? {
        // Writing into the shared Ref makes the new icon visible to every holder of the same
        // IntRef. applyCategoryStyle then reads it together with the current colour.
        selectedIcon.element = value as Int
        CategoryManageActivity.applyCategoryStyle(previewBg, previewIcon, selectedIcon, selectedColor)
        return Unit
    }
}
