package com.galtenor.xiaogou.ui.statistics

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs

/** The statistics six-month trend: one bar per month for the chosen type (expense, income or surplus); a tap selects a month. */
class TrendChartView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    var type: String = "expense"
    var months: List<TrendMonth> = emptyList()
    var selectedIndex: Int = -1
    var onMonthClick: ((Int) -> Unit)? = null
    var animationProgress = 1f

    private val density = resources.displayMetrics.density
    private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFF4CAF50.toInt() }
    private val labelPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0xFF888888.toInt(); textSize = 10 * density; textAlign = Paint.Align.CENTER
    }

    fun setData(type: String, months: List<TrendMonth>) {
        this.type = type
        this.months = months
        invalidate()
    }

    fun valueOf(m: TrendMonth): Double = when (type) {
        "income", "balance" -> m.income
        "surplus" -> m.income - m.expense
        else -> m.expense
    }

    override fun onDraw(canvas: Canvas) {
        if (months.isEmpty()) return
        val max = months.maxOf { abs(valueOf(it)) }.coerceAtLeast(1.0)
        val slot = width.toFloat() / months.size
        val base = height - 16 * density
        months.forEachIndexed { i, m ->
            val v = valueOf(m)
            val h = (abs(v) / max * (base - 8 * density)).toFloat() * animationProgress
            barPaint.alpha = if (selectedIndex == -1 || selectedIndex == i) 255 else 110
            barPaint.color = if (v < 0) 0xFFE53935.toInt() else 0xFF4CAF50.toInt()
            canvas.drawRect(i * slot + slot * 0.3f, base - h, i * slot + slot * 0.7f, base, barPaint)
            canvas.drawText(m.label, i * slot + slot / 2, height - 4 * density, labelPaint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP && months.isNotEmpty()) {
            val i = (event.x / (width.toFloat() / months.size)).toInt().coerceIn(0, months.size - 1)
            selectedIndex = i
            invalidate()
            onMonthClick?.invoke(i)
            performClick()
        }
        return true
    }

    override fun performClick(): Boolean = super.performClick()
}
