/*
 * Posted once the category track is laid out: grows the fill bar from zero to the category's
 * share of the track width (progress clamped to 0..1) over the given tenths of a second.
 */
package callbacks

import android.animation.ValueAnimator
import android.view.View
import com.galtenor.xiaogou.ui.budget.CategoryBudget

class BarAnimationRunnable(
    private val track: View,
    private val fill: View,
    private val item: CategoryBudget,
    private val tenths: Int
) : Runnable {
    override fun run() {
        val target = (track.width * item.progress.coerceIn(0f, 1f)).toInt()
        ValueAnimator.ofInt(0, target).apply {
            duration = tenths * 100L
            addUpdateListener { a ->
                fill.layoutParams = fill.layoutParams.apply { width = a.animatedValue as Int }
            }
        }.start()
    }
}
