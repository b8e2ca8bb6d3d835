/*
 * Routes list-screen events to SavingGoalActivity, with kind choosing the action: 0 opens the edit
 * sheet for the goal's id, 1 and 2 open the amount dialog as deposit or withdrawal, and any other
 * kind takes the whole goal list and refreshes the screen.
 */
package com.galtenor.xiaogou.ui.wish

import android.view.View
import com.galtenor.xiaogou.data.model.SavingGoal

class WishListCallback(
    val activity: SavingGoalActivity,
    val kind: Int
) : (Any?) -> Unit {
    override fun invoke(item: Any?) {
        when (kind) {
            0 -> {
                item as SavingGoal
                activity.showEditSheet(item.id)
            }
            1 -> {
                item as SavingGoal
                activity.showAmountDialog(item, true)
            }
            2 -> {
                item as SavingGoal
                activity.showAmountDialog(item, false)
            }
            else -> {
                // An empty list hides the RecyclerView, shows the LinearLayout and both totals
                // format to zero. Saved amounts 30.0 and 20.0 show a saved total of 50.0.
                item as List<SavingGoal>
                activity.adapter.submitList(item)
                val empty = item.isEmpty()
                activity.binding.layoutEmpty.visibility = if (empty) View.VISIBLE else View.GONE
                activity.binding.recyclerGoals.visibility = if (empty) View.GONE else View.VISIBLE
                activity.binding.tvTotalSaved.text = activity.priceFormat.format(item.sumOf { it.savedAmount })
                activity.binding.tvTotalTarget.text = activity.priceFormat.format(item.sumOf { it.targetAmount })
            }
        }
    }
}
