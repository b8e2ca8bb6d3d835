/*
 * Text callback for one member's split input. Kind 0 stores the text as the member's amount and
 * refreshes the split. Any other kind stores it as a weight and recomputes the ratio split for the
 * selected members.
 */
package com.galtenor.xiaogou.ui.add

import com.galtenor.xiaogou.data.collab.CollabMember

class CategoryBundle(
    val dialog: SplitDialog,
    val member: CollabMember,
    val kind: Int
) : (String) -> Unit {
    override fun invoke(s: String) {
        when (kind) {
            0 -> {
                dialog.amounts[member.userId] = s
                dialog.refreshSplit()
            }
            else -> {
                dialog.weights[member.userId] = s
                dialog.updateRatioSplit(dialog.getSelectedMembers())
            }
        }
    }
}
