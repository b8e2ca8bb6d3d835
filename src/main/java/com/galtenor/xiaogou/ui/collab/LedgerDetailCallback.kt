/*
 * Two-mode callback for LedgerDetailActivity: kind 0 passes the CollabMember value to
 * showMemberActions and returns its result, while any other kind stores the new member list and
 * refilters it by the search box's current text, returning Unit.
 */
package com.galtenor.xiaogou.ui.collab

import android.widget.EditText
import com.galtenor.xiaogou.data.collab.CollabMember

class LedgerDetailCallback(
    val activity: LedgerDetailActivity,
    val kind: Int
) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        return when (kind) {
            0 -> {
                val member = value as CollabMember
                activity.showMemberActions(member)
            }
            else -> {
                val i = value as List<CollabMember>
                activity.members = i
                activity.filterMembers((activity.binding.searchInput as EditText).getText().toString())
                Unit
            }
        }
    }
}
