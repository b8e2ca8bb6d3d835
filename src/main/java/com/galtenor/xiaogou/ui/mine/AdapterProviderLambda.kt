/*
 * Creates an E_2 around a ReorderCallback for the screen that index names: 0 means
 * CategoryManageActivity, and any other value means SubCategoryManageActivity.
 */
package com.galtenor.xiaogou.ui.mine

import b0.E_2

class AdapterProviderLambda(
    private val activity: androidx.appcompat.app.AppCompatActivity,
    private val index: Int
) : Function0<Any?> {
    
    override fun invoke(): Any {
        return when (index) {
            0 -> E_2(
                ReorderCallback(
                    activity as CategoryManageActivity,
                    0
                )
            )
            else -> E_2(ReorderCallback(activity as SubCategoryManageActivity, 1))
        }
    }
}
