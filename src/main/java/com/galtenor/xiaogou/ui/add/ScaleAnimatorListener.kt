/*
 * Applies each animated value to both scaleX and scaleY, so the frame scales evenly. The animator
 * must produce Float values or the cast throws.
 */
package com.galtenor.xiaogou.ui.add

import android.animation.ValueAnimator
import android.widget.FrameLayout

class ScaleAnimatorListener(
    private val view: FrameLayout
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        val v = animation.animatedValue as Float
        view.scaleX = v
        view.scaleY = v
    }
}
