/*
 * Handles clicks for three unrelated widgets, choosing the behavior by the constructor's mode and
 * casting the four untyped slots to what that mode expects. Mode 0 flips a shared Boolean holder
 * and shows or hides an editor, an extra row and a toggle label together. Mode 1 opens the
 * fragment's category picker for the current type and category, with a PickedTextCallback bound to
 * the category holder. Other modes animate a statistics row's sub container open or closed,
 * tracking open categories in the adapter's expandedKeys set. They then reset that row's swipe
 * state.
 */
package com.galtenor.xiaogou.ui.home

import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.EditText
import android.widget.TextView
import com.galtenor.xiaogou.ui.statistics.AnimatorUpdateHandler
import com.galtenor.xiaogou.ui.statistics.CategoryStatsAdapter
import com.galtenor.xiaogou.ui.statistics.StatCategoryItem
import com.galtenor.xiaogou.ui.statistics.StatisticsSummaryViewHolder
import app.databinding.ItemBinding
import kotlin.jvm.internal.Ref

/**
 * Mode 0 toggles the raw recognized text editor, mode 1 opens the category
 * picker for a voice bill, mode 2 expands or collapses a category's sub list
 * in the statistics screen.
 */
class ToggleExpandClickListener : View.OnClickListener {
    private var mode: Int = 0
    /**
     * Slot meaning depends on mode; in the statistics branch, label is the adapter, primary the
     * item, secondary the binding and tertiary the view holder.
     */
    private var label: Any? = null
    private var primary: Any? = null
    private var secondary: Any? = null
    private var tertiary: Any? = null

    constructor(
        label: Any?,
        primary: Any?,
        secondary: Any?,
        tertiary: Any?,
        mode: Int
    ) {
        this.mode = mode
        this.label = label
        this.primary = primary
        this.secondary = secondary
        this.tertiary = tertiary
    }

    @Suppress("UNCHECKED_CAST")
    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                val expanded = label as Ref.BooleanRef
                // The holder is shared with whoever built the listener, so the flipped value
                // persists across clicks.
                val next = !expanded.element
                expanded.element = next
                val edit = primary as EditText
                edit.visibility = if (next) View.VISIBLE else View.GONE
                val addRow = secondary as View
                addRow.visibility = if (expanded.element) View.VISIBLE else View.GONE
                val hintText = tertiary as TextView
                hintText.text = if (expanded.element) "收起文本 ▴" else "修改识别文本 ▾"
            }
            1 -> {
                val home = label as HomeFragment
                val typeRef = primary as Ref.ObjectRef<String>
                val categoryRef = secondary as Ref.ObjectRef<String>
                home.showCategoryPicker(
                    typeRef.element,
                    categoryRef.element,
                    PickedTextCallback(
                        categoryRef,
                        tertiary as TextView,
                        1
                    )
                )
            }
            else -> {
                val adapter = label as CategoryStatsAdapter
                val binding = secondary as ItemBinding
                val holder = tertiary as StatisticsSummaryViewHolder
                val item = primary as StatCategoryItem

                val subContainer = binding.subContainer
                val expanded = adapter.expandedKeys
                val key = item.categoryId
                // Membership in expandedKeys, not the container's visibility, decides whether this
                // click collapses or expands.
                if (expanded.contains(key)) {
                    expanded.remove(key)
                    val h = subContainer.measuredHeight
                    // A container measured at zero height is simply hidden, since there is no
                    // height to animate from.
                    if (h <= 0) {
                        subContainer.visibility = View.GONE
                    } else {
                        // Pinning the current pixel height gives the collapse a fixed start; the
                        // animator then runs from h to 0 over 220 ms, and the handler receives
                        // these same layout params.
                        val lp = subContainer.layoutParams
                        lp.height = h
                        subContainer.layoutParams = lp
                        val a = android.animation.ValueAnimator.ofInt(h, 0)
                        a.duration = 220
                        a.interpolator = android.view.animation.AccelerateInterpolator()
                        a.addUpdateListener(
                            AnimatorUpdateHandler(
                                lp,
                                0,
                                subContainer
                            )
                        )
                        a.start()
                    }
                } else {
                    expanded.add(key)
                    // Without a parent there is no width to measure against, so the key is
                    // recorded but nothing animates.
                    val parentView = subContainer.parent as? View
                    if (parentView != null) {
                        // An exact parent width with an unspecified height yields the sub list's
                        // full natural height; for example, three 48px rows measure 144.
                        val wSpec =
                            View.MeasureSpec.makeMeasureSpec(parentView.width, View.MeasureSpec.EXACTLY)
                        val hSpec =
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                        subContainer.measure(wSpec, hSpec)
                        val target = subContainer.measuredHeight
                        // An empty sub list measures 0, and the container is left untouched.
                        if (target > 0) {
                            subContainer.visibility = View.VISIBLE
                            // Alpha and height start at 0 so the expand grows from nothing; the
                            // animator runs from 0 to target over 260 ms.
                            subContainer.alpha = 0f
                            val lp = subContainer.layoutParams
                            lp.height = 0
                            subContainer.layoutParams = lp
                            val a = android.animation.ValueAnimator.ofInt(0, target)
                            a.duration = 260
                            a.interpolator = DecelerateInterpolator()
                            a.addUpdateListener(
                                AnimatorUpdateHandler(
                                    lp,
                                    1,
                                    subContainer
                                )
                            )
                            a.start()
                        }
                    }
                }
                // Runs after either branch, so every toggle resets the row's swipe state.
                adapter.resetSwipe(holder)
            }
        }
    }
}
