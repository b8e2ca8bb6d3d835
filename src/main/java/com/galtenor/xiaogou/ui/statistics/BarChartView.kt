/*
 * Draws a per-month chart with two bars per entry, scaled against the largest income or expense,
 * and a trend line of income minus expense in the band above the bars. It also turns a tap into a
 * selected month. setData replaces the entries and clears the selection. onTouchEvent maps a tap
 * to a column and calls selectIndex, which restarts a 0-to-1 animator. The animator's progress
 * drives the selected column's highlight, enlarged bars, value bubbles and dot, and the index is
 * then reported through onMonthClick. All drawing reads entries, selectedIndex and
 * animationProgress, which only setData, selectIndex and the animator's listener change.
 */
package com.galtenor.xiaogou.ui.statistics

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import com.google.android.gms.internal.mlkit_vision_common.o3
import com.galtenor.xiaogou.R
import com.galtenor.xiaogou.util.AppUtils
import com.galtenor.xiaogou.util.ThemeManager
import kotlin.math.abs

class BarChartView(
    context: Context, attrs: AttributeSet?
) : View(context, attrs) {

    /**
     * Receives the tapped entry's index 260 ms after the tap; while it is unset, taps only
     * animate.
     */
    var onMonthClick: ((Int) -> Unit)? = null

    data class BarItem(val label: String, val value: Float, val color: Int)

    /** Single bars (label, value), drawn as entries whose income holds the value, so the trend band above the bars labels each bar with its value. */
    var items: List<BarItem> = emptyList()
        set(value) {
            field = value
            setData(value.map { MonthBar(it.label, it.value.toDouble(), 0.0) })
        }
    private var entries: List<MonthBar> = emptyList()
    /**
     * -1 means no entry is selected; no list index matches it, so every column draws in its
     * resting state.
     */
    private var selectedIndex = -1
    /** Increases on every setData, so a delayed month callback can tell the data has changed. */
    private var dataVersion = 0
    /**
     * Runs from 0 to 1 during the selection animation and scales every selected-state effect; only
     * the selected column reads it.
     */
    var animationProgress = 0f

    /**
     * The paints are built once per view; onDraw and drawValueBubble overwrite the alpha of
     * several of them on every frame, so any alpha set here is only a starting value.
     */
    private val leftBarPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = AppUtils.resolveCategoryIcon(context, R.color.chart_expense) }

    private val rightBarPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = AppUtils.resolveCategoryIcon(context, R.color.chart_income)
    }

    private val selectedBarStrokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ThemeManager.getPrimaryColor(context)
        style = Paint.Style.STROKE
        strokeWidth = o3.a(context, 2f)
    }
    private val highlightPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ThemeManager.getPrimaryColor(context)
        alpha = 40
    }
    private val highlightLinePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ThemeManager.getPrimaryColor(context)
        strokeWidth = o3.a(context, 2.5f)
        strokeCap = Paint.Cap.ROUND
    }

    private val labelPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = AppUtils.resolveCategoryIcon(context, R.color.md_theme_outline)
        textSize = o3.a(context, 9f)
        textAlign = Paint.Align.CENTER
    }

    private val selectedLabelPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ThemeManager.getPrimaryColor(context)
        textSize = o3.a(context, 9f)
        textAlign = Paint.Align.CENTER
        isFakeBoldText = true
    }

    private val axisPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = AppUtils.resolveCategoryIcon(context, R.color.md_theme_outline_variant)
        strokeWidth = o3.a(context, 0.5f)
    }

    private val valueBubblePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ThemeManager.getPrimaryColor(context)
    }

    private val valueTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = AppUtils.resolveCategoryIcon(context, R.color.md_theme_on_primary)
        textSize = o3.a(context, 9f)
        textAlign = Paint.Align.CENTER
        isFakeBoldText = true
    }

    /**
     * Reused by every drawValueBubble call so that drawing a bubble allocates no rectangle.
     */
    private val bubbleRect = RectF()

    private val trendLinePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ThemeManager.getPrimaryColor(context)
        style = Paint.Style.STROKE
        strokeWidth = o3.a(context, 2f)
        strokeJoin = Paint.Join.ROUND
        strokeCap = Paint.Cap.ROUND
    }

    /**
     * Dot colour for months where income minus expense is zero or more; negativeDotPaint covers
     * the rest.
     */
    private val positiveDotPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ThemeManager.getPrimaryColor(context)
    }

    private val negativeDotPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = AppUtils.resolveCategoryIcon(context, R.color.chart_income)
    }

    private val dashedLinePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = AppUtils.resolveCategoryIcon(context, 2131099820)
        strokeWidth = o3.a(context, 0.8f)
        pathEffect = DashPathEffect(
            floatArrayOf(o3.a(context, 4f), o3.a(context, 3f)), 0f
        )
    }

    private val positiveValuePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ThemeManager.getPrimaryColor(context)
        textSize = o3.a(context, 9f)
        textAlign = Paint.Align.CENTER
        isFakeBoldText = true
    }

    private val negativeValuePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = AppUtils.resolveCategoryIcon(context, R.color.chart_income)
        textSize = o3.a(context, 9f)
        textAlign = Paint.Align.CENTER
        isFakeBoldText = true
    }

    /**
     * Replaces the data and resets the selection; cancelling the animator stops a pending update
     * from raising progress for an index that may no longer exist.
     */
    fun setData(list: List<MonthBar>) {
        entries = list
        dataVersion++
        selectedIndex = -1
        animationProgress = 0f
        animator.cancel()
        invalidate()
    }

    private fun drawValueBubble(canvas: Canvas, centerX: Float, topY: Float, value: Double) {
        // Values of 10,000 or more are shown in units of 万 with one decimal, e.g. 25,000 → "2.5万";
        // smaller ones are truncated, e.g. 999.9 → "999".
        val text = if (value >= 10_000) String.format("%.1f万", value / 10_000) else value.toInt().toString()
        val textWidth = valueTextPaint.measureText(text)
        val horizontalPadding = o3.a(context, 3f)
        val radius = o3.a(context, 3f)
        val bubbleWidth = textWidth + horizontalPadding * 2
        val bubbleHeight = o3.a(context, 13f)
        // The bubble is centred on centerX and its bottom edge sits at topY, so callers pass a
        // point just above the bar.
        val left = centerX - bubbleWidth / 2f
        val top = topY - bubbleHeight
        bubbleRect.set(left, top, left + bubbleWidth, top + bubbleHeight)
        // The bubble and its text fade in together as the animation progresses.
        val alpha = (animationProgress * 255).toInt().coerceIn(0, 255)
        valueBubblePaint.alpha = alpha
        valueTextPaint.alpha = alpha
        canvas.drawRoundRect(bubbleRect, radius, radius, valueBubblePaint)
        // Shifting the baseline by half of ascent plus descent centres the glyphs vertically in
        // the bubble.
        val baseline = top + bubbleHeight / 2f - (valueTextPaint.descent() + valueTextPaint.ascent()) / 2f
        canvas.drawText(text, centerX, baseline, valueTextPaint)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // There is nothing to draw before layout or without data; this return also keeps
        // groupWidth from dividing by zero.
        if (entries.isEmpty() || width == 0 || height == 0) return

        val paddingTop = o3.a(context, 10f)
        val paddingBottom = o3.a(context, 24f)
        val chartHeight = height - paddingTop - paddingBottom
        val chartWidth = width.toFloat()

        // All bars share one scale: the largest single income or expense fills barMaxHeight, and
        // the floor of 1.0 avoids dividing by zero when every value is zero. Example: a max of
        // 5,000 and an income of 2,500 give half of barMaxHeight.
        val maxValue = entries.maxOf { maxOf(it.income, it.expense) }.coerceAtLeast(1.0)

        val groupWidth = chartWidth / entries.size
        val barWidth = groupWidth * 0.32f
        val axisY = height.toFloat() - paddingBottom
        // The lower 62% of the chart area holds the bars, and the upper 38% (trendHeight) is the
        // trend band, whose dashed baseline is trendTopY. With chartHeight 100, bars reach 62
        // above the axis and the band spans 38.
        val barMaxHeight = chartHeight * 0.62f
        val trendTopY = axisY - barMaxHeight
        val trendHeight = chartHeight - barMaxHeight

        canvas.drawLine(0f, axisY, width.toFloat(), axisY, axisPaint)
        canvas.drawLine(0f, trendTopY, width.toFloat(), trendTopY, dashedLinePaint)

        // The largest absolute monthly difference spans the full band: that month's point lands at
        // paddingTop if positive, or trendHeight below trendTopY (inside the bar area) if
        // negative. Example: with a max of 2,000, a difference of -1,000 puts the point half a
        // band below the dashed line.
        val maxTrendValue = entries.maxOf { abs(it.income - it.expense) }.coerceAtLeast(1.0)
        val trendPoints = entries.map { bar ->
            val change = bar.income - bar.expense
            trendTopY - (change / maxTrendValue * trendHeight).toFloat()
        }

        entries.forEachIndexed { index, bar ->
            val groupCenterX = index * groupWidth + groupWidth / 2f
            val isSelected = index == selectedIndex
            // Unselected columns always use progress 0, so their scale is 1 and lift is 0; the
            // selected column grows to 112% and rises as progress reaches 1.
            val progress = if (isSelected) animationProgress else 0f
            val scale = 1f + progress * 0.12f
            val lift = o3.a(context, 2f) * progress

            if (isSelected && progress > 0f) {
                highlightPaint.alpha = (40 * progress).toInt().coerceIn(0, 255)
                val highlightRadius = o3.a(context, 4f)
                // The highlight covers the whole column from the top padding down to the axis and
                // fades in up to alpha 40.
                val bgRect = RectF(index * groupWidth, paddingTop, index * groupWidth + groupWidth, axisY)
                canvas.drawRoundRect(bgRect, highlightRadius, highlightRadius, highlightPaint)
                highlightLinePaint.alpha = (progress * 255).toInt().coerceIn(0, 255)
                canvas.drawLine(
                    index * groupWidth + o3.a(context, 4f), axisY,
                    index * groupWidth + groupWidth - o3.a(context, 4f), axisY, highlightLinePaint
                )
            }

            // A zero income skips the bar, its stroke and its bubble.
            val incomeH = (bar.income / maxValue * barMaxHeight).toFloat()
            if (incomeH > 0) {
                val scaledWidth = barWidth * scale
                // The income bar sits left of the column centre with a small gap. Its right edge
                // is baseLeft plus scaledWidth, so a wider bar pushes the left edge outward while
                // the gap stays fixed.
                val baseLeft = groupCenterX - o3.a(context, 1f) - scaledWidth
                val scaledLeft = baseLeft
                // Height grows by scale from the bottom, and lift moves the bottom above the axis,
                // so the selected bar both stretches and floats.
                val scaledTop = axisY - incomeH * scale - lift
                val scaledRight = baseLeft + scaledWidth
                val scaledBottom = axisY - lift
                val incomeRect = RectF(scaledLeft, scaledTop, scaledRight, scaledBottom)
                canvas.drawRoundRect(incomeRect, o3.a(context, 2f), o3.a(context, 2f), leftBarPaint)
                if (isSelected && progress > 0f) {
                    selectedBarStrokePaint.alpha = (progress * 255).toInt().coerceIn(0, 255)
                    val strokeRect = RectF(scaledLeft, scaledTop, scaledRight, scaledBottom)
                    canvas.drawRoundRect(strokeRect, o3.a(context, 2f), o3.a(context, 2f), selectedBarStrokePaint)
                }
                if (isSelected && progress > 0f) {
                    // Centres the bubble over this bar with a small gap above its top.
                    drawValueBubble(canvas, baseLeft + scaledWidth / 2f, scaledTop - o3.a(context, 4f), bar.income)
                }
            }

            val expenseH = (bar.expense / maxValue * barMaxHeight).toFloat()
            if (expenseH > 0) {
                val scaledWidth = barWidth * scale
                // Mirrors the income bar: the left edge stays a small gap right of centre, and the
                // width grows to the right.
                val baseLeft = groupCenterX + o3.a(context, 1f)
                val scaledLeft = baseLeft
                val scaledTop = axisY - expenseH * scale - lift
                val scaledRight = baseLeft + scaledWidth
                val scaledBottom = axisY - lift
                val expenseRect = RectF(scaledLeft, scaledTop, scaledRight, scaledBottom)
                canvas.drawRoundRect(expenseRect, o3.a(context, 2f), o3.a(context, 2f), rightBarPaint)
                if (isSelected && progress > 0f) {
                    selectedBarStrokePaint.alpha = (progress * 255).toInt().coerceIn(0, 255)
                    val strokeRect = RectF(scaledLeft, scaledTop, scaledRight, scaledBottom)
                    canvas.drawRoundRect(strokeRect, o3.a(context, 2f), o3.a(context, 2f), selectedBarStrokePaint)
                }
                if (isSelected && progress > 0f) {
                    drawValueBubble(canvas, baseLeft + scaledWidth / 2f, scaledTop - o3.a(context, 4f), bar.expense)
                }
            }

            // Labels sit near the bottom of the view, inside the bottom padding below the axis.
            val labelY = height - o3.a(context, 8f)
            val thisLabelPaint = if (isSelected) selectedLabelPaint else labelPaint
            canvas.drawText(bar.label, groupCenterX, labelY.toFloat(), thisLabelPaint)
        }

        if (maxTrendValue > 0) {
            // Months without data break the line into separate sub-paths
            val trendPath = Path()
            // True while the previous entry had data, so the next point joins it with lineTo. An
            // entry without data resets it, and the next point starts a new sub-path with moveTo.
            // A lone month between gaps therefore gets a dot but no segment.
            var hadVisiblePointBefore = false

            entries.forEachIndexed { index, bar ->
                val hasIncome = kotlin.math.abs(bar.income) >= 0.005
                val hasExpense = kotlin.math.abs(bar.expense) >= 0.005
                val hasData = hasIncome || hasExpense
                val x = index * groupWidth + groupWidth / 2f
                val y = trendPoints[index]

                if (!hasData) {
                    hadVisiblePointBefore = false
                    return@forEachIndexed
                }

                if (hadVisiblePointBefore) {
                    trendPath.lineTo(x, y)
                } else {
                    trendPath.moveTo(x, y)
                }
                hadVisiblePointBefore = true
            }

            // The line is drawn after all bars so it sits on top of them where negative months dip
            // into the bar area.
            canvas.drawPath(trendPath, trendLinePaint)

            // Dots and labels are drawn in a second pass after the path so they cover the line;
            // months without data get neither.
            entries.forEachIndexed { index, bar ->
                val hasIncome = kotlin.math.abs(bar.income) >= 0.005
                val hasExpense = kotlin.math.abs(bar.expense) >= 0.005
                if (!hasIncome && !hasExpense) return@forEachIndexed
                val groupCenterX = index * groupWidth + groupWidth / 2f
                val dotY = trendPoints[index]
                val isSelected = index == selectedIndex
                val progress = if (isSelected) animationProgress else 0f
                // The selected dot grows while its alpha rises from 0 with progress, and other
                // dots stay at full alpha. The alpha must be reset here because the two dot paints
                // are shared across entries.
                val dotRadius = o3.a(context, 3.5f) + o3.a(context, 2f) * progress
                val trendValue = bar.income - bar.expense
                val isPositive = trendValue >= 0
                val dotPaint = if (isPositive) positiveDotPaint else negativeDotPaint

                if (isSelected && progress > 0f) {
                    dotPaint.alpha = (progress * 255).toInt().coerceIn(0, 255)
                } else {
                    dotPaint.alpha = 255
                }
                canvas.drawCircle(groupCenterX, dotY, dotRadius, dotPaint)

                val valuePaint = if (isPositive) positiveValuePaint else negativeValuePaint
                val trendAbs = abs(trendValue)
                val sign = if (trendValue < 0) "-" else ""
                // Uses the same 万 formatting as the bubbles, but on the absolute value with the
                // sign prefixed, e.g. -12,345 → "-1.2万".
                val valueText = if (trendAbs >= 10_000) String.format("%.1f万", trendAbs / 10_000) else trendAbs.toInt().toString()
                val finalText = "$sign$valueText"
                val fm = valuePaint.fontMetrics
                val spacing = o3.a(context, 2f)
                val offset = dotRadius + spacing
                // Positive values go above the dot with their descent just clearing it, and
                // negative ones go below with their ascent clearing it. Ascent is negative, so
                // subtracting it moves the baseline down.
                var textY = if (isPositive) dotY - offset - fm.descent else dotY + offset - fm.ascent

                // aboveFits checks that the text top stays at or below paddingTop, and belowFits
                // that its bottom stays above the axis with a small margin. A label moves to the
                // other side only when its own side does not fit and the other side does.
                val aboveFits = dotY - offset - fm.descent + fm.ascent >= paddingTop
                val belowFits = dotY + offset - fm.ascent + fm.descent <= axisY - o3.a(context, 2f)
                val shouldFlip = if (isPositive) {
                    !aboveFits && belowFits
                } else {
                    aboveFits && !belowFits
                }
                if (shouldFlip) {
                    textY = if (isPositive) dotY + offset - fm.ascent else dotY - offset - fm.descent
                }

                canvas.drawText(finalText, groupCenterX, textY, valuePaint)
            }
        }
    }

    /**
     * Restarts the animation even when the same column is tapped again, then fires the callback
     * 260 ms later, after the 200 ms animation would have finished.
     */
    private fun selectIndex(index: Int) {
        selectedIndex = index
        animationProgress = 0f
        animator.cancel()
        animator.start()
        AppUtils.performLongPressFeedback(this)
        val version = dataVersion
        postDelayed({
            if (version == dataVersion) showMonthTransactionSheet(index)
        }, 260L)
    }

    /**
     * Holds where the current gesture began; ACTION_UP compares against it to tell a tap from a
     * drag.
     */
    private var touchDownX = 0f
    private var touchDownY = 0f

    override fun onTouchEvent(event: android.view.MotionEvent): Boolean {
        when (event.action) {
            android.view.MotionEvent.ACTION_DOWN -> {
                touchDownX = event.x; touchDownY = event.y
                // The view must claim ACTION_DOWN to receive the matching ACTION_UP.
                return true
            }
            android.view.MotionEvent.ACTION_UP -> {
                val dx = kotlin.math.abs(event.x - touchDownX)
                val dy = kotlin.math.abs(event.y - touchDownY)
                // A movement under the threshold on both axes counts as a tap; longer moves are
                // consumed without selecting anything.
                val isTap = dx < o3.a(context, 10f) && dy < o3.a(context, 10f)
                if (isTap) {
                    val x = event.x
                    if (entries.isNotEmpty()) {
                        val groupWidth = width.toFloat() / entries.size
                        // The column is x divided by groupWidth, truncated; e.g. width 600 with 12
                        // entries gives a groupWidth of 50, and x = 130 picks index 2.
                        val index = (x / groupWidth).toInt().coerceIn(0, entries.size - 1)
                        selectIndex(index)
                    }
                }
                return true
            }
        }
        // Other actions, such as ACTION_MOVE and ACTION_CANCEL, fall through to View's default
        // handling.
        return super.onTouchEvent(event)
    }

    /**
     * Each frame stores the 0-to-1 value and redraws; the deceleration makes the selection effect
     * settle gently at the end.
     */
    private val animator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 200
        interpolator = DecelerateInterpolator()
        addUpdateListener {
            animationProgress = it.animatedValue as Float
            invalidate()
        }
    }

    private fun showMonthTransactionSheet(index: Int) {
        onMonthClick?.invoke(index)
    }
}
