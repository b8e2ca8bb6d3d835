/*
 * Routes a member-dialog button press to an activity action on the bound member, chosen by
 * actionId. Ownership transfer runs in the activity's lifecycleScope, the removals get the dialog
 * and button index directly, and any actionId above 2 falls to removeMember.
 */
package com.galtenor.xiaogou.ui.collab

import android.content.DialogInterface
import androidx.lifecycle.lifecycleScope
import com.galtenor.xiaogou.data.collab.CollabMember
import kotlinx.coroutines.launch

class LedgerMemberDialogListener(val activity: LedgerDetailActivity, val member: CollabMember, val actionId: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, i: Int) {
        when (actionId) {
            0 -> {
                activity.lifecycleScope.launch { activity.collabRepository.transferOwner(activity.ledgerId, member.userId) }
            }
            1 -> {
                activity.doRemove(member, true)
            }
            2 -> {
                activity.doRemove(member, false)
            }
            else -> {
                activity.doRemove(member, false)
            }
        }
    }
}
