/*
 * Animates a view back to normal size and then hands off to the fragment's own scale animation. A
 * mode-0 instance runs the first step and chains a mode-1 instance as its end action, which calls
 * animateScale with the stored scale and duration.
 */
package com.galtenor.xiaogou.ui.home

import android.view.View

class ScaleInRunnable private constructor(
    private val mode: Int,
    private val fragment: HomeFragment,
    private val targetView: View,
    private val scale: Float,
    private val durationMs: Long
) : Runnable {
    /**
     * Argument order picks the mode: a View first gives mode 0, the animate-to-1 step.
     */
    constructor(receiver: View, durationMs: Long, fragment: HomeFragment, scale: Float) :
        this(0, fragment, receiver, scale, durationMs)

    /**
     * A HomeFragment first gives mode 1, which only delegates to animateScale.
     */
    constructor(fragment: HomeFragment, receiver: View, scale: Float, durationMs: Long) :
        this(1, fragment, receiver, scale, durationMs)

    override fun run() {
        when (mode) {
            0 -> {
                // The follow-up runs only when this animation ends, so the fragment's scaling
                // always starts from scale 1.
                targetView.animate()
                    .scaleX(1f)
                    .scaleY(1f)
                    .setDuration(durationMs)
                    .withEndAction(ScaleInRunnable(fragment, targetView, scale, durationMs))
                    .start()
            }
            else -> fragment.animateScale(targetView, scale, durationMs)
        }
    }
}
