/*
 * Copies each frame's Float value into the HomeCalendarView field chosen by mode. Modes 0 and 1
 * both set swipeOffset and redraw. Mode 2 sets transitionProgress and triggers nothing itself. Any
 * other mode sets currentHeight, then requests layout and a redraw because the view's size
 * changes. A non-Float animated value fails the cast.
 */
package com.galtenor.xiaogou.ui.home

import android.animation.ValueAnimator

/**
 * HomeCalendarView 各动画的更新监听，按 mode 写入对应属性
 */
class AnimationUpdateListener(
    private val calendarView: HomeCalendarView, // 显式绑定外部类实例
    private val mode: Int
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animator: ValueAnimator) {
        when (mode) {
            0 -> {
                calendarView.swipeOffset = animator.animatedValue as Float
                calendarView.invalidate()
            }
            1 -> {
                calendarView.swipeOffset = animator.animatedValue as Float
                calendarView.invalidate()
            }
            2 -> {
                calendarView.transitionProgress = animator.animatedValue as Float
            }
            else -> {
                calendarView.currentHeight = animator.animatedValue as Float
                calendarView.requestLayout()
                calendarView.invalidate()
            }
        }
    }
}
