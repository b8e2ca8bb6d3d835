/*
 * Tracks each gesture from its down point. On the first move that passes the touch slop more
 * horizontally than vertically, it sets a flag that stops this view from intercepting until up or
 * cancel. Every other event goes to NestedScrollView's own interception.
 */
package com.galtenor.xiaogou.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration

import androidx.core.widget.NestedScrollView

import kotlin.math.abs

/**
 * Does not intercept mainly horizontal drags, so child views can handle them,
 * while other gestures scroll this view as usual.
 */
class HomeNestedScrollView(
    context: Context,
    attrs: AttributeSet?,
) : NestedScrollView(context, attrs) {

    private val touchSlop: Int = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    private var isDragging = false

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                isDragging = false
                // super still sees the down event, so its drag tracking starts from this point
                // even though the result is dropped.
                super.onInterceptTouchEvent(ev)
                return false
            }

            MotionEvent.ACTION_MOVE -> {
                if (isDragging) return false
                val dx = abs(ev.x - downX)
                val dy = abs(ev.y - downY)
                // Example: with a slop of 8, dx 20 and dy 5 sets the flag. dx 6, or dx 10 with dy
                // 12, falls through to super instead.
                if (dx > touchSlop && dx > dy) {
                    isDragging = true
                    return false
                }
            }

            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_UP -> isDragging = false
        }
        return super.onInterceptTouchEvent(ev)
    }

}
