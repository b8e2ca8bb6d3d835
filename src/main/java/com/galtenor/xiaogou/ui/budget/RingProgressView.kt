/*
 * Draws a full circular background track and, over it, a clockwise arc from the top whose length
 * is the progress fraction. Both paints use the same density-scaled stroke width and round caps,
 * so the arc sits exactly on the track. onDraw recomputes the arc bounds from the current size on
 * every pass.
 */
package com.galtenor.xiaogou.ui.budget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.galtenor.xiaogou.util.ThemeManager

/**
 * 环形预算进度视图：圆环 + 圆头描边，起点在 12 点钟方向，顺时针。
 * 轨道与进度均为单色，进度填充色取自 ThemeManager.getPrimaryColor()。
 */
class RingProgressView(
    context: Context, attrs: AttributeSet?
) : View(context, attrs, 0) {

    /** 0f..1f */
    var progress: Float = 0f

    // 轨道画笔（单色）
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        // This is 12dp in pixels, so at density 2 the stroke is 24px.
        strokeWidth = 12f * resources.displayMetrics.density
        color = Color.parseColor("#FFF1E0")
        strokeCap = Paint.Cap.ROUND
    }
    // 进度画笔——纯单色，进度值以 fraction 为 0 时不绘制
    val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 12f * resources.displayMetrics.density
        strokeCap = Paint.Cap.ROUND
        color = ThemeManager.getPrimaryColor(context)
    }
    private val arcRect = RectF()

    override fun onDraw(canvas: Canvas) {
        val half = trackPaint.strokeWidth / 2
        // Insetting by half the stroke plus 2dp keeps the stroke inside the view: at density 2 the
        // inset is 12 + 4 = 16px on each side.
        val inset = half + 2 * resources.displayMetrics.density
        arcRect.set(inset, inset, width - inset, height - inset)

        // 轨道
        canvas.drawArc(arcRect, -90f, 360f, false, trackPaint)

        // 进度：从 12 点钟(-90°)顺时针
        val sweep = progress * 360f
        // Zero or negative progress draws no arc. A progress of 0.25 sweeps 90 degrees, from 12 to
        // 3 o'clock.
        if (sweep > 0f) {
            canvas.drawArc(arcRect, -90f, sweep, false, progressPaint)
        }
    }
}
