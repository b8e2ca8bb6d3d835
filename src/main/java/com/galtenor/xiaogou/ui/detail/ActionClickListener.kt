/*
 * Click handler that, for code 0, invokes a CollabPhotoViewAction target; for any other code it
 * takes the listener of a CollabAdapter target and invokes it as a BillDetailAction. A target or
 * listener of the wrong type throws ClassCastException.
 */
package com.galtenor.xiaogou.ui.detail

import android.view.View
import com.galtenor.xiaogou.ui.collab.CollabAdapter
import com.galtenor.xiaogou.ui.collab.CollabPhotoViewAction

class ActionClickListener(
    private val action: Int,
    private val target: Any,
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> (target as CollabPhotoViewAction).invoke()
            else -> {
                val adapter = target as CollabAdapter
                (adapter.listener as BillDetailAction).invoke()
            }
        }
    }
}
