/*
 * On click, sets the member's amount to the sum of two values in hundredths, formatted with two
 * decimals (1234 + 66 gives "13.00"). It then redraws the member list and recomputes the split.
 */
package com.galtenor.xiaogou.ui.add

import com.galtenor.xiaogou.data.collab.CollabMember

class DifferenceClickListener(
    val dialog: SplitDialog,
    val member: CollabMember,
    val amountFirst: Long,
    val amountSecond: Long
) : android.view.View.OnClickListener {

    override fun onClick(view: android.view.View) {
        val total = (amountFirst + amountSecond) / 100.0
        dialog.amounts[member.userId] = String.format("%.2f", total)
        dialog.binding.rvMembers.adapter?.notifyDataSetChanged()
        dialog.refreshSplit()
    }
}
