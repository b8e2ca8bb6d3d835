/*
 * Forwards a tap on a goal row or its buttons to one of the adapter's three callbacks, chosen by
 * kind: 0 for detail, 1 for deposit, other kinds for withdraw.
 */
package com.galtenor.xiaogou.ui.wish

import android.view.View
import com.galtenor.xiaogou.data.model.SavingGoal

class WishGoalClickListener(
    val adapter: WishGoalAdapter,
    val goal: SavingGoal,
    val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> adapter.detailAction(goal)
            1 -> adapter.depositAction(goal)
            else -> adapter.withdrawAction(goal)
        }
    }
}
