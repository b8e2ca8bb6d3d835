/*
 * A list adapter for saving goals. It inflates each row, checks that the required child views
 * exist, and binds name, progress, amounts, deadline and completion state. Row clicks and the two
 * buttons go through WishGoalClickListener to the three WishListCallback actions passed in, and
 * those reach SavingGoalActivity. Items are diffed by DIFF_CALLBACK, so the list changes only
 * through submitList.
 */
package com.galtenor.xiaogou.ui.wish

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.google.android.gms.internal.mlkit_vision_common.e4
import com.galtenor.xiaogou.R
import com.galtenor.xiaogou.data.model.SavingGoal
import com.galtenor.xiaogou.ui.add.ItemDiffCallback
import databinding.ItemSavingGoalBinding
import java.text.DecimalFormat

/** 存钱目标列表适配器 */
class WishGoalAdapter(
    val detailAction: WishListCallback,
    val depositAction: WishListCallback,
    val withdrawAction: WishListCallback
) : ListAdapter<SavingGoal, SavingGoalViewHolder>(DIFF_CALLBACK as DiffUtil.ItemCallback<SavingGoal>) {

    /**
     * One formatter is shared by all rows. For example, 1234.5 formats as "1,234.50" and 0 formats
     * as "0.00".
     */
    val moneyFormat = DecimalFormat("#,##0.00")

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): SavingGoalViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(2131492993, parent, false)
        // Look up each required child view; the last id tried is reported if one is missing
        var missingId = 2131296462
        val firstText = e4.a(view, 2131296462) as TextView?
        if (firstText != null) {
            // missingId is moved forward just before each lookup, so when a lookup fails it still
            // holds the id that failed.
            missingId = 2131296510
            val secondText = e4.a(view, 2131296510) as TextView?
            if (secondText != null) {
                missingId = 2131296757
                if ((e4.a(view, 2131296757) as ImageView?) != null) {
                    missingId = 2131297016
                    val progressBar = e4.a(view, 2131297016) as ProgressBar?
                    if (progressBar != null) {
                        missingId = 2131297388
                        val thirdText = e4.a(view, 2131297388) as TextView?
                        if (thirdText != null) {
                            missingId = 2131297428
                            val fourthText = e4.a(view, 2131297428) as TextView?
                            if (fourthText != null) {
                                missingId = 2131297486
                                val fifthText = e4.a(view, 2131297486) as TextView?
                                if (fifthText != null) {
                                    missingId = 2131297510
                                    val sixthText = e4.a(view, 2131297510) as TextView?
                                    if (sixthText != null) {
                                        missingId = 2131297549
                                        val seventhText = e4.a(view, 2131297549) as TextView?
                                        if (seventhText != null) {
                                            // This cast throws ClassCastException unless the
                                            // inflated root is a LinearLayout.
                                            val layout = view as LinearLayout
                                            val binding = ItemSavingGoalBinding(
                                                layout, firstText, secondText, progressBar, thirdText,
                                                fourthText, fifthText, sixthText, seventhText
                                            )
                                            return SavingGoalViewHolder(this, binding)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only if one lookup above returned null. The message names that id's resource, so
        // a layout that is missing a view fails when the holder is created, not later when a row
        // is bound.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onBindViewHolder(holder: SavingGoalViewHolder, position: Int) {
        val goal = getItem(position)
        val binding = holder.binding

        binding.nameText.text = goal.name
        // Progress is treated as a fraction: 0.456 becomes 45 for both the bar and the percent
        // text. toInt truncates rather than rounds, so 0.999 shows 99.
        binding.progressBar.progress = (goal.progress * 100).toInt()
        binding.percentText.text = binding.root.context.getString(
            R.string.saving_goal_progress_fmt,
            (goal.progress * 100).toInt()
        )
        // The adapter stored in the holder supplies both the shared money format and the click
        // actions.
        val owner = holder.host
        binding.amountText.text = binding.root.context.getString(
            R.string.saving_goal_amount_fmt,
            owner.moneyFormat.format(goal.savedAmount),
            owner.moneyFormat.format(goal.targetAmount)
        )
        binding.deadlineText.apply {
            // A blank deadline hides the row. The text is still assigned, so the label alone sits
            // in the hidden view.
            visibility = if (goal.deadline.isBlank()) View.GONE else View.VISIBLE
            text = binding.root.context.getString(R.string.saving_goal_deadline_label) + " " + goal.deadline
        }
        binding.completedBadge.visibility = if (goal.isCompleted) View.VISIBLE else View.GONE

        // New listeners are created on every bind and capture the current goal. A recycled row
        // therefore acts on the goal it now shows, not the one it showed before.
        binding.root.setOnClickListener(WishGoalClickListener(owner, goal, 0))
        binding.depositButton.setOnClickListener(WishGoalClickListener(owner, goal, 1))
        binding.withdrawButton.setOnClickListener(WishGoalClickListener(owner, goal, 2))
    }

    companion object {
        @JvmField
        val DIFF_CALLBACK = ItemDiffCallback(16)
    }
}
