/*
 * Draws a ring chart whose arcs are sized by each slice's share of the summed values, with a
 * filled inner circle that shows a title and an amount, and maps a press on the ring back to a
 * slice index. onDraw stores the centre and radius it used in centerX, centerY and radius, and
 * onTouchEvent reads them, so presses are ignored until the first draw. Callers set slices, then
 * call showSliceInfo to mark the selected slice and set the centre text. sweepScale multiplies
 * every arc's sweep, so stepping it from 0 to 1 grows the ring in.
 */
package com.galtenor.xiaogou.ui.statistics

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.google.android.gms.internal.mlkit_vision_common.p3
import com.galtenor.xiaogou.util.AppUtils
import kotlin.math.atan2
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

// 环形饼图：按各段数值比例画圆环，中心显示标题与金额，点击圆环时回调所在段的索引。
class PieChartView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    var slices: List<PieSlice> = emptyList()

    var title: String = ""
    var amountText: String = ""

    // 扫描进度（0→1），绘制时乘到每段的角度上。
    var sweepScale: Float = 1f

    var animator: ValueAnimator? = null

    // 最近一次绘制时的圆心与半径，供点击命中判断使用。
    var centerX: Float = 0f;
    var centerY: Float = 0f
    var radius: Float = 0f

    // 选中段的索引，-1 表示未选中。
    var selectedIndex: Int = -1

    /**
     * Receives the index into slices of the segment a press landed on; onTouchEvent only invokes
     * it and leaves selectedIndex unchanged.
     */
    var onSliceClick: ((Int) -> Unit)? = null

    private val slicePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = p3.a(context, 22f)
    }
    /**
     * Wider than slicePaint and drawn on selectedBounds, so the selected arc is both thicker and
     * pushed outward.
     */
    private val selectedSlicePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = p3.a(context, 28f)
    }
    private val emptyRingPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = p3.a(context, 22f)
        color = AppUtils.resolveCategoryIcon(context, 2131099806)
    }
    private val centerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = AppUtils.resolveCategoryIcon(context, 2131100540) // 中心圆
    }
    private val titlePaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        color = AppUtils.resolveCategoryIcon(context, 2131100529)
        textSize = p3.a(context, 9.5f)
        textAlign = Paint.Align.CENTER
    }
    private val amountPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        color = AppUtils.resolveCategoryIcon(context, 2131100531)
        textSize = p3.a(context, 13f)
        textAlign = Paint.Align.CENTER
        isFakeBoldText = true
    }
    private val labelPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        color = AppUtils.resolveCategoryIcon(context, 2131099818)
        textSize = p3.a(context, 9f)
    }
    private val outlinePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = AppUtils.resolveCategoryIcon(context, 2131099820)
        strokeWidth = p3.a(context, 0.6f)
        style = Paint.Style.STROKE
    }
    private val sliceBounds = RectF()
    private val selectedBounds = RectF()

    /**
     * onDraw and onTouchEvent both use this, so the hit band is measured with the same stroke
     * width the ring is drawn with.
     */
    private fun getGeoStroke(): Float = p3.a(context, 22f)

    /**
     * Only stores state and requests a redraw; onDraw fits these strings into the centre circle,
     * and the same pair becomes the accessibility description.
     */
    fun showSliceInfo(i: Int, title: String, amountText: String) {
        selectedIndex = i
        this.title = title
        this.amountText = amountText
        contentDescription = "$title $amountText"
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val w = width;
        val h = height
        // Skips drawing before layout, which also leaves radius at 0 so onTouchEvent ignores
        // presses.
        if (w == 0 || h == 0) return

        val stroke = getGeoStroke()
        val pad = p3.a(context, 4f)
        // The arc path is inset by one stroke width from the smaller side, so the stroke, centred
        // on the path, stays inside the view; with width 300, height 200 and a small pad, the
        // smaller side is 200, so ringSize is 200 minus the stroke.
        val ringSize = min(w - pad * 2, h.toFloat()) - stroke
        val squareSize = ringSize - p3.a(context, 4f)
        val cx = w / 2f
        val cy = h / 2f
        val r = squareSize / 2f
        val left = cx - r
        val top = cy - r
        val right = left + squareSize
        val bottom = top + squareSize
        centerX = cx
        centerY = cy
        radius = r

        sliceBounds.set(left, top, right, bottom)
        val gap = p3.a(context, 3f)
        // Growing the box by gap on every side makes the selected arc sit further out than its
        // neighbours.
        selectedBounds.set(left - gap, top - gap, right + gap, bottom + gap)

        val total = slices.sumOf { it.value }
        if (total > 0 && slices.isNotEmpty()) {
            var start = -90f
            val t = total.toFloat()
            // A single slice gets no gap, so it closes into a full ring.
            val gapAngle = if (slices.size > 1) 2.5f else 0f
            slices.forEachIndexed { i, s ->
                val sweep = s.value.toFloat() / t * 360f * sweepScale
                val paintColor = AppUtils.resolveCategoryIcon(context, s.colorRes)
                if (i == selectedIndex) {
                    selectedSlicePaint.color = paintColor
                    canvas.drawArc(selectedBounds, start + gapAngle / 2, max(0.5f, sweep - gapAngle), false, selectedSlicePaint)
                } else {
                    slicePaint.color = paintColor
                    canvas.drawArc(sliceBounds, start + gapAngle / 2, max(0.5f, sweep - gapAngle), false, slicePaint)
                }
                // start advances by the full sweep rather than the drawn length, so the gaps never
                // shift later slices.
                start += sweep
            }
        } else {
            // With no slices, or a total that is not positive, one neutral full ring is drawn
            // instead.
            canvas.drawArc(sliceBounds, 0f, 360f, false, emptyRingPaint)
        }

        // 中心圆：内容区 = 圆环内沿内的区域
        val innerR = r - stroke / 2
        canvas.drawCircle(cx, cy, innerR, centerPaint)

        // 有选中段时标题用高亮色
        val hasSelection = selectedIndex >= 0
        titlePaint.color = if (hasSelection) AppUtils.resolveCategoryIcon(context, 2131099809) else AppUtils.resolveCategoryIcon(context, 2131100533)
        // 文字最大宽度 = 内圆直径减去 8dp
        val centerMaxW = innerR * 2 - p3.a(context, 8f)
        // 放不下时逐步缩小字号（不小于 7dp），仍放不下再省略
        val amountMax = p3.a(context, 13f)
        amountPaint.textSize = amountMax
        var aSize = amountMax
        // Exits at the first size that fits, or at the lower bound even if the text is still too
        // wide; only in the second case is the text then ellipsized.
        while (aSize > p3.a(context, 7f) && amountPaint.measureText(amountText) > centerMaxW) {
            aSize -= p3.a(context, 0.5f)
            amountPaint.textSize = aSize
        }
        val fitDraw = if (amountPaint.measureText(amountText) > centerMaxW)
            TextUtils.ellipsize(amountText, amountPaint, centerMaxW, TextUtils.TruncateAt.END)?.toString() ?: amountText
        else amountText

        val titleMax = p3.a(context, 9.5f)
        titlePaint.textSize = titleMax
        var tSize = titleMax
        while (tSize > p3.a(context, 7f) && titlePaint.measureText(title) > centerMaxW) {
            tSize -= p3.a(context, 0.5f)
            titlePaint.textSize = tSize
        }
        val fitTitle = if (titlePaint.measureText(title) > centerMaxW)
            TextUtils.ellipsize(title, titlePaint, centerMaxW, TextUtils.TruncateAt.END)?.toString() ?: title
        else title

        // 标题+间距+金额 整体垂直居中
        val tm = titlePaint.fontMetrics
        val am = amountPaint.fontMetrics
        val lf = p3.a(context, 2f)
        // ascent is negative, so descent minus ascent is a line height, and subtracting ascent
        // from a top edge gives that line's baseline.
        val totalH = (tm.descent - tm.ascent) + lf + am.descent - am.ascent
        val blockTop = cy - totalH / 2
        canvas.drawText(fitTitle, cx, blockTop - tm.ascent, titlePaint)
        canvas.drawText(fitDraw, cx, blockTop + (tm.descent - tm.ascent) + lf - am.ascent, amountPaint)
        // Leaves both paints at their maximum sizes between draws.
        titlePaint.textSize = titleMax
        amountPaint.textSize = amountMax
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Only a press is handled here; returning false for it means this view receives none of
        // the gesture's later events.
        if (event.action != MotionEvent.ACTION_DOWN) return super.onTouchEvent(event)
        if (slices.isEmpty() || radius <= 0f) return false
        val stroke = getGeoStroke()
        val dx = event.x - centerX
        val dy = event.y - centerY
        val dist = sqrt((dx * dx + dy * dy).toDouble())
        // The hit band reaches past the drawn stroke, further inward than outward, so presses near
        // either edge of the ring still count.
        val inner = radius - stroke / 2 - p3.a(context, 8f)
        val outer = radius + stroke / 2 + p3.a(context, 3f)
        if (dist < inner || dist > outer) return false
        // 环段从 -90°（12 点）起顺时针排列：触点角度加 90° 转成 0~360 后，落在 [cursor, cursor+sweep) 的就是该段
        var angle = Math.toDegrees(atan2(dy.toDouble(), dx.toDouble())) + 90
        // Only the upper-left quarter comes out negative, from -90 to 0, and adding 360 moves it
        // to 270 to 360.
        if (angle < 0) angle += 360
        val total = slices.sumOf { it.value }
        if (total <= 0) return false
        var cursor = 0f
        val t = total.toFloat()
        slices.forEachIndexed { i, s ->
            val sweep = s.value.toFloat() / t * 360f
            if (angle >= cursor && angle < cursor + sweep) {
                onSliceClick?.invoke(i)
                return true
            }
            cursor += sweep
        }
        return false
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
