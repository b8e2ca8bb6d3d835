/*
 * Gives category cells a press effect. A touch down shrinks the cell to 0.92 through
 * CategoryAdapter.animateScale, and release or cancel restores it to 1. Returning false leaves the
 * touch unconsumed, so click and long-click listeners still fire.
 */
package com.galtenor.xiaogou.ui.add

import android.view.MotionEvent
import android.view.View

class ScaleTouchListener(
    private val adapter: CategoryAdapter,
    private val holder: CategoryViewHolder
) : View.OnTouchListener {

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                CategoryAdapter.animateScale(holder, 0.92f)
            }
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                CategoryAdapter.animateScale(holder, 1f)
            }
        }
        return false
    }
}
