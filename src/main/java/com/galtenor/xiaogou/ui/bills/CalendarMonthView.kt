/*
 * Draws a seven-column month grid: a weekday header row, then one cell for each slot in dayKeys.
 * Each dated cell shows its day number, expense and income totals, and a rounded highlight whose
 * opacity grows with that day's expense relative to the largest expense. Today's cell also gets an
 * outline. setMonth lays out the month's slots, setDays supplies the per-day totals and redraws,
 * and a tap maps back to its cell's key and is reported through onDayClick. Measuring, drawing and touch handling use the same header
 * and cell heights, so the cell positions agree.
 */
package com.galtenor.xiaogou.ui.bills

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.google.android.gms.internal.mlkit_vision_common.l3
import com.galtenor.xiaogou.util.ThemeManager
import com.galtenor.xiaogou.util.resolveCategoryIcon
import java.util.Calendar
import java.util.Locale

class CalendarMonthView constructor(
    context: Context, attrs: AttributeSet?
) : View(context, attrs) {

    /**
     * Called with the tapped cell's key, and never for a blank slot.
     */
    var onDayClick: ((dateKey: String) -> Unit)? = null

    private var days: Map<String, DayData> = emptyMap()
    /**
     * Largest daily expense in days and the divisor for highlight opacity; zero turns highlighting
     * off.
     */
    private var maxAmount = 0.0
    private var columnCount = 0
    /**
     * rowCount sets the measured height and limits which tapped rows are accepted.
     */
    private var rowCount = 1
    /**
     * Grid slots in row-major order, seven per row; null entries are blank cells that draw nothing
     * and ignore taps.
     */
    private val dayKeys = ArrayList<String?>()
    private var lastRow = 0

    private val weekdayPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = context.resolveCategoryIcon(2131100533)
        textSize = l3.a(context, 11f)
        textAlign = Paint.Align.CENTER
    }
    private val dayNumberPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = context.resolveCategoryIcon(2131100531)
        textSize = l3.a(context, 13f)
        textAlign = Paint.Align.CENTER
    }
    private val incomePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = context.resolveCategoryIcon(2131099809)
        textSize = l3.a(context, 8f)
        textAlign = Paint.Align.CENTER
    }
    private val expensePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = context.resolveCategoryIcon(2131099825)
        textSize = l3.a(context, 8f)
        textAlign = Paint.Align.CENTER
    }
    private val highlightFillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val todayStrokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = l3.a(context, 1.5f)
        color = ThemeManager.getPrimaryColor(context)
    }
    private val cellRect = RectF()

    /**
     * Replaces all day data at once and recomputes the maximum expense; an empty map gives zero.
     */
    /** Lays out the month [offset] months from the current one, Monday first. */
    fun setMonth(offset: Int) {
        val calendar = Calendar.getInstance().apply { add(Calendar.MONTH, offset); set(Calendar.DAY_OF_MONTH, 1) }
        dayKeys.clear()
        repeat((calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7) { dayKeys.add(null) }
        for (d in 1..calendar.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            dayKeys.add(String.format(Locale.US, "%04d-%02d-%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, d))
        }
        while (dayKeys.size % 7 != 0) dayKeys.add(null)
        rowCount = dayKeys.size / 7
        requestLayout()
        invalidate()
    }

    fun setDays(days: Map<String, DayData>) {
        this.days = days
        maxAmount = days.values.maxOfOrNull { it.expense } ?: 0.0
        invalidate()
    }

    /**
     * Height is the header plus one cell height per row, with at least one row; width takes the
     * size the spec offers.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val w = MeasureSpec.getSize(widthMeasureSpec)
        val headerH = l3.a(context, 24f)
        val cellH = l3.a(context, 44f)
        val rows = maxOf(1, rowCount)
        val h = headerH + rows * cellH
        setMeasuredDimension(w, h.toInt())
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val w = width
        // Width is zero before layout, so nothing is drawn.
        if (w == 0) return

        val cellW = w / 7f
        val headerH = l3.a(context, 24f)
        val cellH = l3.a(context, 44f)
        // The header starts the week on Monday, so column 0 is Monday.
        val weekdays = arrayOf("一", "二", "三", "四", "五", "六", "日")

        for ((i, day) in weekdays.withIndex()) {
            val cx = cellW * i + cellW / 2
            canvas.drawText(day, cx, l3.a(context, 16f), weekdayPaint)
        }

        val calendar = Calendar.getInstance()
        // Locale.US keeps the digits in the same form as the stored keys; Calendar months start at
        // zero, hence the plus one.
        val todayKey = String.format(Locale.US, "%04d-%02d-%02d",
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH) + 1,
            calendar.get(Calendar.DAY_OF_MONTH)
        )

        for ((i, key) in dayKeys.withIndex()) {
            if (key == null) continue
            val col = i % 7
            val row = i / 7
            val cx = cellW * col
            val cy = headerH + row * cellH
            // The characters from index 8 onward are the day, so a key ending in -07 gives 7.
            val dayNum = key.substring(8).toInt()

            // accent 背景
            val data = days[key]
            // Near-zero expenses get no highlight, and the maxAmount check guards the division
            // below.
            if (data != null && data.expense > 0.01 && maxAmount > 0) {
                val ratio = data.expense / maxAmount
                // The raw alpha is 30 + ratio * 150, e.g. 105 for half the top expense and 180 for
                // the top day, passed with bounds 30 and 180.
                val alpha = (30 + ratio * 150).toInt().coerceIn(30, 180)
                highlightFillPaint.color = Color.argb(alpha, 255, 194, 0)
                val pad = l3.a(context, 2f)
                cellRect.set(cx + pad, cy + pad, cx + cellW - pad, cy + cellH - pad)
                canvas.drawRoundRect(cellRect, l3.a(context, 6f), l3.a(context, 6f), highlightFillPaint)
            }

            // 日期数字
            canvas.drawText(dayNum.toString(), cx + cellW / 2, cy + l3.a(context, 15f), dayNumberPaint)

            // 支出 + 收入
            if (data != null) {
                if (data.expense > 0.01) {
                    // Whole amounts print without a decimal: 12.0 shows as -12, while 12.5 stays
                    // -12.5.
                    canvas.drawText("-${data.expense.toLong().let { if (data.expense == it.toDouble()) it.toString() else data.expense.toString() }}",
                        cx + cellW / 2, cy + l3.a(context, 28f), incomePaint)
                }
                if (data.income > 0.01) {
                    canvas.drawText("+${data.income.toLong().let { if (data.income == it.toDouble()) it.toString() else data.income.toString() }}",
                        cx + cellW / 2, cy + l3.a(context, 39f), expensePaint)
                }
            }

            // 今天标记
            if (key == todayKey) {
                // Drawn last, with the same inset rectangle, so the outline sits over the
                // highlight and the text.
                val pad = l3.a(context, 2f)
                cellRect.set(cx + pad, cy + pad, cx + cellW - pad, cy + cellH - pad)
                canvas.drawRoundRect(cellRect, l3.a(context, 6f), l3.a(context, 6f), todayStrokePaint)
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            val w = width
            val cellW = w / 7f
            val headerH = l3.a(context, 24f)
            val cellH = l3.a(context, 44f)
            val col = (event.x / cellW).toInt().coerceIn(0, 6)
            val row = kotlin.math.floor((event.y - headerH) / cellH).toInt()
            if (row in 0 until rowCount) {
                // Row-major index; for example, row 2, column 3 gives 17.
                val idx = row * 7 + col
                val key = dayKeys[idx]
                if (key != null) {
                    onDayClick?.invoke(key)
                }
            }
            // Every ACTION_UP is consumed whether or not it hit a day; other actions fall through
            // to the default handling.
            return true
        }
        return super.onTouchEvent(event)
    }
}
