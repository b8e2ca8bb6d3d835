/*
 * Shows SurplusItem rows, each with date, expense, income and surplus text. g inflates the row
 * layout, checks for its four required TextViews and wraps them in a TextRowBinding inside a
 * StatisticsConstraintViewHolder. f copies the four ready-made strings of the item at the given
 * position into those views. No formatting happens here, so signs and number formats must already
 * be present in each SurplusItem.
 */
package com.galtenor.xiaogou.ui.statistics

import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.DiffUtil
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import binding.TextRowBinding
import com.google.android.gms.internal.mlkit_vision_common.e4
import com.galtenor.xiaogou.ui.add.ItemDiffCallback

class SurplusAdapter(diffCallback: DiffUtil.ItemCallback<SurplusItem>) : ListAdapter<SurplusItem, StatisticsConstraintViewHolder>(diffCallback) {

    companion object {
        /**
         * A single shared ItemDiffCallback built with code 15, so callers can reuse one instance
         * instead of creating their own.
         */
        @JvmField
        val DIFF_CALLBACK = ItemDiffCallback(15)
    }

    /**
     * Every call overwrites all four texts, so nothing from an earlier item shown in the same
     * holder remains.
     */
    override fun onBindViewHolder(holder: StatisticsConstraintViewHolder, position: Int) {
        val item2 = getItem(position)
        val binding = holder.binding
        (binding.dateText as TextView).text = item2.dateText
        (binding.expenseText as TextView).text = item2.expenseText
        (binding.incomeText as TextView).text = item2.incomeText
        (binding.surplusText as TextView).text = item2.surplusText
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StatisticsConstraintViewHolder {
        // Inflated with attachToRoot false, so the parent only supplies layout params and the view
        // is not added to it here.
        val obj: View = LayoutInflater.from(parent.getContext())
            .inflate(2131492999, parent, false)
        // The four children are checked in order. The first one missing aborts with a
        // NullPointerException that names its resource, so a broken layout fails when the row is
        // created rather than later in f.
        val findChildViewById = e4.a(obj, 2131297418) as TextView?
        if (findChildViewById == null) {
            val resources = obj.getResources()
            throw NullPointerException(
                "Missing required view with ID: " + resources.getResourceName(2131297418)
            )
        } else {
            val findChildViewById2 = e4.a(obj, 2131297440) as TextView?
            if (findChildViewById2 == null) {
                val resources2 = obj.getResources()
                throw NullPointerException(
                    "Missing required view with ID: " + resources2.getResourceName(2131297440)
                )
            } else {
                val findChildViewById3 = e4.a(obj, 2131297468) as TextView?
                if (findChildViewById3 == null) {
                    val resources3 = obj.getResources()
                    throw NullPointerException(
                        "Missing required view with ID: " + resources3.getResourceName(2131297468)
                    )
                } else {
                    val findChildViewById4 = e4.a(obj, 2131297578) as TextView?
                    if (findChildViewById4 == null) {
                        val resources4 = obj.getResources()
                        throw NullPointerException(
                            "Missing required view with ID: " + resources4.getResourceName(2131297578)
                        )
                    } else {
                        // TextRowBinding gets the root and the four views in lookup order. f
                        // reads them back as dateText, expenseText, incomeText
                        // and surplusText, so this order decides which view shows which string.
                        val binding = TextRowBinding(
                            obj as ConstraintLayout,
                            findChildViewById,
                            findChildViewById2,
                            findChildViewById3,
                            findChildViewById4
                        )
                        return StatisticsConstraintViewHolder(binding)
                    }
                }
            }
        }
    }
}
