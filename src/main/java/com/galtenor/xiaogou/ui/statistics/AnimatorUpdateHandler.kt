/*
 * One update listener serves three animations, and the kind decides how target and extra are cast.
 * For kinds 0 and 1, target must be the view's LayoutParams and extra the view itself. Other kinds
 * need an AppBarLayout target. A wrong pairing fails the cast on the first frame.
 */
package com.galtenor.xiaogou.ui.statistics

import android.animation.ValueAnimator
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.shape.MaterialShapeDrawable

internal class AnimatorUpdateHandler(
    private val target: Any,
    private val kind: Int,
    private val extra: Any
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // 0: collapse and hide the view, 1: expand the view, else: update the app bar drawables
        when (kind) {
            0 -> {
                val params = target as android.view.ViewGroup.LayoutParams
                val view = extra as android.view.View
                // The animated value is the current pixel height, so the animator must be built
                // with int values.
                params.height = animation.animatedValue as Int
                view.layoutParams = params
                view.alpha = 1f - animation.animatedFraction
                // On the last frame the view is hidden and its height and alpha are restored. A
                // later expand then starts from a normal state, not from zero height and full
                // transparency.
                if (animation.animatedFraction >= 1f) {
                    view.visibility = android.view.View.GONE
                    params.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT
                    view.layoutParams = params
                    view.alpha = 1f
                }
            }
            1 -> {
                val params = target as android.view.ViewGroup.LayoutParams
                val view = extra as android.view.View
                params.height = animation.animatedValue as Int
                view.layoutParams = params
                view.alpha = animation.animatedFraction
                if (animation.animatedFraction >= 1f) {
                    // Returning to WRAP_CONTENT after the final frame lets the view resize with
                    // its content instead of staying at the last animated pixel height.
                    params.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT
                    view.layoutParams = params
                }
            }
            else -> {
                val appBarLayout = target as AppBarLayout
                val value = animation.animatedValue as Float
                (extra as MaterialShapeDrawable).elevation = value
                (appBarLayout.statusBarForeground as? MaterialShapeDrawable)?.elevation = value
            }
        }
    }
}
