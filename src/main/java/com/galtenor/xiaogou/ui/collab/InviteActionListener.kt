/*
 * Passes a tapped invite's code to one of CollabAdapter's InviteCodeAction fields: items for
 * action 0, listener otherwise.
 */
package com.galtenor.xiaogou.ui.collab

import android.view.View
import com.galtenor.xiaogou.data.collab.CollabInvite

class InviteActionListener(private val owner: CollabAdapter, private val item: CollabInvite, private val action: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        if (action == 0) {
            owner.inviteActionListener(item)
        } else {
            owner.inviteClickListener(item)
        }
    }
}
