/*
 * Routes a click to a callback with the bound name: kind 0 casts owner.listener to
 * SubCategoryDialogDispatcher, and any other kind casts owner.data.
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
            0 -> (owner.listener as SubCategoryDialogDispatcher).invoke(name)
            else -> (owner.data as SubCategoryDialogDispatcher).invoke(name)
        }
    }
}
