/*
 * Runs a swipe-to-reveal row. A press near the card's top is claimed, and the first move past
 * touch slop chooses between a horizontal swipe and a vertical scroll. A horizontal drag moves the
 * card's translationX within [-revealWidth, 0], and release snaps the card fully open or shut. The
 * gesture state lives in shared Ref holders so it carries over between events. Opening a row
 * stores its categoryId in the adapter's openedKey and resets every other swipeable holder, so at
 * most one row stays open.
 */
package com.galtenor.xiaogou.ui.statistics

import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import kotlin.jvm.internal.Ref
import kotlin.math.abs

/**
 * Touch listener for a statistics row: a horizontal swipe slides the card open,
 * otherwise the gesture is left to the parent.
 */
internal class SwipeRowTouchListener(
    private val card: ConstraintLayout,
    private val downRawX: Ref.FloatRef,
    private val downRawY: Ref.FloatRef,
    private val startTranslationX: Ref.FloatRef,
    private val swiping: Ref.BooleanRef,
    private val touchSlop: Int,
    private val revealWidth: Int,
    private val controller: CategoryStatsAdapter,
    private val rowKey: StatCategoryItem,
    private val item: StatisticsSummaryViewHolder
) : View.OnTouchListener {

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // 只处理距顶部 64dp 以内的按下
                val leftProtectedWidth = 64f * card.resources.displayMetrics.density
                if (event.y > leftProtectedWidth) return false
                downRawX.element = event.rawX
                downRawY.element = event.rawY
                // Remembers where the card sat at the press, so dragging a row that is already
                // open continues from -revealWidth instead of jumping back to rest.
                startTranslationX.element = card.translationX
                swiping.element = false
                return true
            }

            MotionEvent.ACTION_MOVE -> {
                val dx = event.rawX - downRawX.element
                val dy = event.rawY - downRawY.element
                if (!swiping.element) {
                    if (abs(dx) > touchSlop || abs(dy) > touchSlop) {
                        // The larger axis wins once either one passes slop. For example, dx 20 and
                        // dy 12 with a slop of 16 becomes a swipe, and the parent is then told not
                        // to intercept the gesture.
                        swiping.element = abs(dx) > abs(dy)
                        if (swiping.element) {
                            view.parent?.requestDisallowInterceptTouchEvent(true)
                        } else {
                            view.parent?.requestDisallowInterceptTouchEvent(false)
                            return false
                        }
                    }
                }
                if (!swiping.element) return false

                // The clamp keeps the card from moving right of rest or farther left than the
                // action area. With revealWidth 200, a start of -200 and dx of -50 gives -250,
                // which is held at -200.
                val next = (startTranslationX.element + dx)
                    .toDouble()
                    .coerceIn(-revealWidth.toDouble(), 0.0)
                card.translationX = next.toFloat()
                return true
            }

            MotionEvent.ACTION_UP -> {
                if (swiping.element) {
                    val settle = card.translationX
                    // The snap threshold is half the reveal width. With revealWidth 200, a card
                    // released at -110 opens, and one released at -90 closes.
                    if (settle < -revealWidth / 2f) {
                        val key = rowKey.categoryId
                        controller.openedKey = key
                        controller.swipeableHolders
                            .filter { it != item }
                            .forEach(controller::resetSwipe)
                        card.animate().translationX(-revealWidth.toFloat()).setDuration(180).start()
                    } else {
                        // Clears the open marker only when it belongs to this row, so closing this
                        // card leaves another row's marker untouched.
                        if (controller.openedKey == rowKey.categoryId) {
                            controller.openedKey = null
                        }
                        card.animate().translationX(0f).setDuration(180).start()
                    }
                } else {
                    val dx = event.rawX - downRawX.element
                    val dy = event.rawY - downRawY.element
                    // A release without a swipe counts as a click only if the finger stayed within
                    // slop on both axes.
                    if (abs(dx) <= touchSlop && abs(dy) <= touchSlop) {
                        view.performClick()
                    }
                }
                return true
            }

            MotionEvent.ACTION_CANCEL -> {
                if (swiping.element) {
                    if (controller.openedKey == rowKey.categoryId) {
                        controller.openedKey = null
                    }
                    card.animate().translationX(0f).setDuration(180).start()
                }
                swiping.element = false
                return true
            }
        }
        return false
    }
}
