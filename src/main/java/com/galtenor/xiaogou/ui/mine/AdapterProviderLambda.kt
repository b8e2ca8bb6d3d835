/*
 * Creates an E_2 around a ReorderCallback for the screen that index names: 0 means
 * CategoryManageActivity, and any other value means SubCategoryManageActivity.
 */
package com.galtenor.xiaogou.ui.mine

import androidx.recyclerview.widget.ItemTouchHelper

class AdapterProviderLambda(
    private val activity: androidx.appcompat.app.AppCompatActivity,
    private val index: Int
) : Function0<Any?> {
    
    override fun invoke(): Any {
        return when (index) {
            0 -> ItemTouchHelper(
                ReorderCallback(
                    activity as CategoryManageActivity,
                    0
                )
            )
            else -> ItemTouchHelper(ReorderCallback(activity as SubCategoryManageActivity, 1))
        }
    }
}
