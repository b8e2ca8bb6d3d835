/*
 * Routes a click on a sub-category row to the screen's SubCategoryDialogDispatcher with the bound
 * name: kind 0 edits it (dispatcher 2), any other kind deletes it (dispatcher 3).
 */
package com.galtenor.xiaogou.ui.mine

import android.view.View
import com.galtenor.xiaogou.ui.collab.CollabAdapter

class NameClickListener(
    private val owner: CollabAdapter,
    private val name: String,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> SubCategoryDialogDispatcher(v.context as SubCategoryManageActivity, 2).invoke(name)
            else -> SubCategoryDialogDispatcher(v.context as SubCategoryManageActivity, 3).invoke(name)
        }
    }
}
