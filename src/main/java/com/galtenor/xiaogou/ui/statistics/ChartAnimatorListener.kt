/*
 * Forwards each ValueAnimator frame to one chart view. The animated Float is written into the
 * view's progress field, and the view is invalidated so it redraws. chartType selects which view
 * class is expected, and the view passed in must match it.
 */
package com.galtenor.xiaogou.ui.statistics

import android.animation.ValueAnimator
import android.view.View

/** 图表动画更新监听：按图表类型驱动对应自定义 View 的进度字段与重绘 */
class ChartAnimatorListener(
    private val chartView: View,
    private val chartType: Int
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // 0 means bar and 1 means pie; any other value is trend. A view of the wrong class throws
        // ClassCastException on the first frame.
        when (chartType) {
            0 -> {
                // BAR
                val bar = chartView as BarChartView
                // The animator must produce Floats, as ValueAnimator.ofFloat does. An int animator
                // fails this cast.
                bar.animationProgress = animation.animatedValue as Float
                bar.invalidate()
            }
            1 -> {
                // PIE
                val pie = chartView as PieChartView
                pie.sweepScale = animation.animatedValue as Float
                pie.invalidate()
            }
            else -> {
                // TREND
                val trend = chartView as TrendChartView
                trend.animationProgress = animation.animatedValue as Float
                trend.invalidate()
            }
        }
    }
}
