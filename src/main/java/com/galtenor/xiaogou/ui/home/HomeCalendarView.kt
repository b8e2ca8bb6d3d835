/*
 * Draws a month calendar on a Canvas: a weekday header, a six-row day grid with a selected-day
 * highlight, lunar or festival labels, and up to three colored dots per day. Touch handling sorts
 * each gesture into a tap, a horizontal month swipe or a vertical height drag, then updates the
 * shared fields year, month, day, currentHeight, swipeOffset and transitionProgress. Animators
 * change those same fields, and each change calls invalidate, so onDraw rebuilds the whole grid
 * from them on every frame. The host fills billDates and the swipe flags, receives taps through
 * onDateSelect, and must return true from onMonthSwipe before a swipe changes the month.
 */
package com.galtenor.xiaogou.ui.home

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import com.galtenor.xiaogou.R
import com.galtenor.xiaogou.util.DayLabel
import com.galtenor.xiaogou.util.LunarCalendarData
import com.galtenor.xiaogou.util.LunarDate
import com.galtenor.xiaogou.util.ThemeManager
import com.galtenor.xiaogou.util.resolveCategoryIcon
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import kotlin.math.abs
import kotlin.math.min

/**
 * Draw-based month calendar for the home page.
 * - 7-column grid with a weekday header
 * - Collapses to the row of the selected day and expands to six rows by vertical drag
 * - Horizontal swipe changes the month; lunar labels and bill color dots per day
 */
class HomeCalendarView @JvmOverloads constructor(
    contextArg: Context,
    attrs: AttributeSet?,
) : View(contextArg, attrs) {

    private val accentColor = ThemeManager.getPrimaryColor(contextArg)
    private val selectedColor = ThemeManager.getPrimaryColor(contextArg)
    private val textColor = resolveCategoryIcon(contextArg, R.color.text_primary)
    private val otherMonthColor = resolveCategoryIcon(contextArg, R.color.text_tertiary)
    private val weekdayHeaderColor = resolveCategoryIcon(contextArg, R.color.text_tertiary)
    private val highlightColor = ThemeManager.getPrimaryColor(contextArg)
    private val todayColor = ThemeManager.getPrimaryColor(contextArg)
    /**
     * dayPaint's textSize and color are reassigned for every cell in onDraw, so the size set here
     * is only a starting value.
     */
    private val dayPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER; textSize = dpToPx(contextArg, 15f) }
    private val weekdayPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER; textSize = dpToPx(contextArg, 13f); color = weekdayHeaderColor }
    private val selectedPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = selectedColor; style = Paint.Style.FILL }
    private val dotPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val lunarPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER; textSize = dpToPx(contextArg, 9f) }
    /**
     * All sizes are pixels, converted once from dp with the display density.
     */
    private val headerHeight = dpToPx(contextArg, 24f)
    private val columnCount = 7
    private val rowCount = 6
    private val sidePadding = dpToPx(contextArg, 7f)
    private val collapsedHeight = dpToPx(contextArg, 58f)
    /**
     * With a 44dp row, six rows plus the 24dp header and 8dp of bottom space come to 296dp. onDraw
     * derives its fixed 44dp cell height from this value, not from currentHeight.
     */
    private val expandedHeight = (dpToPx(contextArg, 44f) * rowCount + headerHeight) + dpToPx(contextArg, 8f)
    private val weekdayLabels = arrayOf("日","一","二","三","四","五","六")

    private val todayYear: Int
    private val todayMonth: Int
    private val todayDay: Int
    var year: Int
    var month: Int
    var day: Int
    /**
     * Keys use the yyyy-MM-dd form that onDraw builds, with a 1-based month. Values are color
     * ints, and only the first three distinct ones are drawn.
     */
    private val billDates = mutableMapOf<String, List<Int>>()
    /**
     * Caches the label for each date key. onDraw clears it in full once it holds more than 800
     * entries.
     */
    private val lunarCache = HashMap<String, DayLabel?>()

    /**
     * Receives year, a 0-based month as used by Calendar, and day after a tap selects a date.
     */
    var onDateSelect: ((Int, Int, Int) -> Unit)? = null
    /**
     * Called with 1 for the next month or -1 for the previous one. The view changes month only
     * when it returns true.
     */
    var onMonthSwipe: ((Int) -> Boolean)? = null
    /**
     * When a direction is not allowed, the finger's horizontal offset is scaled to 30% as a
     * rubber-band effect, and a release past the threshold is ignored.
     */
    var canSwipePrev = true
    var canSwipeNext = false

    /**
     * Runs from 0 to 1 during a month change and scales an extra horizontal shift of up to 0.3 of
     * a cell width.
     */
    var transitionProgress = 1f
    private var transitionDirection = 1
    var swipeOffset = 0f

    /**
     * The single source of the view's height: onMeasure reports it, and onDraw maps it to the 0..1
     * expansion progress.
     */
    var currentHeight = expandedHeight
    private var expanded = false
    /**
     * Holds only the swipe-offset animators from settleOffset and a completed month swipe. The
     * height and transition animators are not stored here.
     */
    private var animator: ValueAnimator? = null
    private var heightAnimator: ValueAnimator? = null

    // Touch state
    private var downX = 0f
    private var downY = 0f
    private var tapPending = false
    private val touchSlop = ViewConfiguration.get(contextArg).scaledTouchSlop
    // 0=none(tap), 1=horiz swipe, 2=vert drag, 3=rejected
    private var dragMode = 0
    /**
     * Height captured at ACTION_DOWN, so a vertical drag sets the height to this value plus the
     * total finger travel rather than adding step by step.
     */
    private var downHeight = 0f

    init {
        val now = Calendar.getInstance()
        todayYear = now.get(Calendar.YEAR)
        todayMonth = now.get(Calendar.MONTH)
        todayDay = now.get(Calendar.DAY_OF_MONTH)
        year = todayYear; month = todayMonth; day = todayDay
        // expanded starts false, so this call does run animateHeight. currentHeight already equals
        // expandedHeight, so that animation starts and ends at the same value.
        setExpanded(true); isClickable = true
    }

    companion object {
        fun dpToPx(context: Context, dp: Float): Float = dp * context.resources.displayMetrics.density
    }

    /**
     * Replaces every entry instead of merging, so dates left out of the new map lose their dots.
     */
    fun setBillDates(dates: Map<String, List<Int>>) { billDates.clear(); billDates.putAll(dates); invalidate() }
    /**
     * Does nothing when the state is unchanged. Otherwise the flag flips at once, and the height
     * then animates toward the new target.
     */
    fun setExpanded(r: Boolean) {
        if (expanded != r) {
            expanded = r; animateHeight(r)
        }
    }
    fun getSelectedDate() = Triple(year, month, day)
    fun isExpanded() = expanded

    /**
     * Always resets the day to 1. Callers that select another day overwrite it right after this
     * call.
     */
    fun nextMonth() {
        val cal = Calendar.getInstance().apply { set(year, month, 1); add(Calendar.MONTH, 1) }
        year = cal.get(Calendar.YEAR); month = cal.get(Calendar.MONTH); day = 1
        startMonthTransition(1)
    }
    fun previousMonth() {
        val cal = Calendar.getInstance().apply { set(year, month, 1); add(Calendar.MONTH, -1) }
        year = cal.get(Calendar.YEAR); month = cal.get(Calendar.MONTH); day = 1
        startMonthTransition(-1)
    }
    /**
     * Starts from the current height, so an interrupted drag or a running animation continues
     * smoothly. Expanding decelerates and collapsing accelerates.
     */
    private fun animateHeight(expand: Boolean) {
        val end = if (expand) expandedHeight else collapsedHeight
        heightAnimator?.cancel()
        ValueAnimator.ofFloat(currentHeight, end).apply { duration = 260
            interpolator = if (expand) DecelerateInterpolator(1.3f) else AccelerateInterpolator(0.8f)
            addUpdateListener { currentHeight = it.animatedValue as Float; requestLayout(); invalidate() }
            start()
        }.also { heightAnimator = it }
    }
    /**
     * Sets progress to 0 before the animator starts, so the very next frame already shows the
     * shifted position.
     */
    private fun startMonthTransition(dir: Int) {
        transitionDirection = dir; transitionProgress = 0f
        ValueAnimator.ofFloat(0f, 1f).apply { duration = 220; interpolator = DecelerateInterpolator(1.1f)
            addUpdateListener { transitionProgress = it.animatedValue as Float; invalidate() }
            start()
        }; invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val w = width.toFloat(); val h = currentHeight
        // Skips drawing before layout gives a width, and when the height is zero.
        if (w <= 0f || h <= 0f) return
        val cellW = (w - 2 * sidePadding) / columnCount
        // Combines the live finger offset with the transition shift. For example, with dir -1,
        // progress 0.5 and a 50px cell, the transition adds -7.5px.
        val totalOffset = swipeOffset + transitionProgress * transitionDirection * cellW * 0.3f

        // The outer save covers the horizontal shift and the side padding. It is matched by the
        // second restore at the end of onDraw.
        canvas.save(); canvas.translate(totalOffset, 0f); canvas.translate(sidePadding, 0f)
        weekdayLabels.forEachIndexed { i, label ->
            val cx = cellW / 2f + i * cellW; val cy = headerHeight / 2f + dpToPx(context, 4f)
            val isWeekend = i == 0 || i == 6
            weekdayPaint.color = if (isWeekend) highlightColor else weekdayHeaderColor
            // Subtracting half of ascent plus descent from cy centers the glyphs vertically on cy.
            // The day and lunar text use the same approach.
            val fm = weekdayPaint.fontMetrics; canvas.drawText(label, cx, cy - (fm.ascent + fm.descent) / 2f, weekdayPaint)
        }

        // Maps the height to 0..1. For example, 177dp gives (177-58)/(296-58) = 0.5.
        val prog = ((h - collapsedHeight) / (expandedHeight - collapsedHeight)).coerceIn(0f, 1f)
        val gridTopFull = headerHeight + dpToPx(context, 4f)
        val availH = expandedHeight - headerHeight - dpToPx(context, 8f)
        val cellHeight = availH / rowCount
        val cal0 = Calendar.getInstance().apply { set(year, month, 1) }
        // The row of the selected day, with Sunday as column 0 because Calendar numbers Sunday as
        // 1. If the 1st falls on a Wednesday (firstDow 3), day 15 gives (3+14)/7 = row 2.
        val selRow = ((cal0.get(Calendar.DAY_OF_WEEK) - 1 + day - 1) / columnCount).coerceIn(0, rowCount - 1)
        val selCy = (selRow + 0.5f) * cellHeight + gridTopFull
        // When collapsed, shift the grid so the selected row sits under the header
        val offsetY = (dpToPx(context, 16f) + headerHeight - selCy) * (1f - prog)

        // Rows whose baseline rises to this line or above are hidden behind the header.
        val clipTop = headerHeight + dpToPx(context, 1.5f)

        canvas.save(); canvas.translate(0f, offsetY)
        // The clip is set after the translate, so subtracting offsetY keeps it fixed on screen
        // between clipTop and the current height. Its wide horizontal range lets swiped content
        // show outside the view's own width.
        canvas.clipRect(-w * 2f, clipTop - offsetY, w * 3f, h - offsetY)

        // Text size, dot size, dot spacing and highlight corner radius all grow linearly from the
        // collapsed values at prog 0 to the expanded values at prog 1.
        val daySize = dpToPx(context, 13f + 2f * prog); val drawSize = daySize
        val segH = dpToPx(context, 2f + 0.5f * prog)
        val segY = dpToPx(context, 11f + 6.5f * prog)
        val glyphW = dpToPx(context, 5.5f + 2.5f * prog)
        val lunarY = dpToPx(context, 10.5f)
        // Lunar text is hidden below prog 0.55 and fully opaque from 0.9. At prog 0.725 its alpha
        // factor is 0.5.
        val lunarAlpha = ((prog - 0.55f) / 0.35f).coerceIn(0f, 1f)
        val highlightR = dpToPx(context, 6f + 2f * prog)
        val highlightH = dpToPx(context, 28f)
        // The highlight square is at most 72% of the smaller cell side. For example, a 50dp by
        // 44dp cell gives 31.68dp.
        val highlightW = min(cellW, cellHeight) * 0.72f
        val offsetThreshold = dpToPx(context, 12f)
        dayPaint.textSize = drawSize
        val textHalf = drawSize * 0.35f

        val cal1 = Calendar.getInstance().apply { set(year, month, 1) }
        val firstDow = cal1.get(Calendar.DAY_OF_WEEK) - 1
        val daysInMonth = cal1.getActualMaximum(Calendar.DAY_OF_MONTH)
        val cal2 = Calendar.getInstance().apply { set(year, month, 1); add(Calendar.MONTH, -1) }
        val prevDays = cal2.getActualMaximum(Calendar.DAY_OF_MONTH)

        // Always draws six full rows, filling the leading and trailing cells with days from the
        // next and previous months.
        for (row in 0 until rowCount) {
            val cyBase = gridTopFull + row * cellHeight + cellHeight / 2 + textHalf
            val cyCheck = cyBase + offsetY
            // Uses the shifted baseline, so rows moved up under the header by the collapse offset
            // are skipped entirely.
            if (cyCheck <= clipTop) continue
            // Fades a row in over the 12dp just below clipTop. A baseline 6dp below clipTop gives
            // alpha 127.
            val dayAlpha = ((cyCheck - clipTop) / offsetThreshold * 255f).toInt().coerceIn(0, 255)
            selectedPaint.alpha = dayAlpha
            for (col in 0 until columnCount) {
                // Maps a cell to a day number that may fall outside the month. With firstDow 3,
                // row 0 column 0 gives -2, which becomes 29 when the previous month has 31 days.
                val d = row * columnCount + col - firstDow + 1
                val cx = cellW / 2f + col * cellW
                val cy = gridTopFull + row * cellHeight + cellHeight / 2
                // currentFlag marks cells of the displayed month. Only those cells can show the
                // selection, the today mark or bill dots.
                val (normDay, normYear, normMonth, currentFlag) = when {
                    d in 1..daysInMonth -> listOf(d, year, month, 1)
                    d <= 0 -> listOf(d + prevDays, cal2.get(Calendar.YEAR), cal2.get(Calendar.MONTH), 0)
                    else -> listOf(d - daysInMonth, if (month == 11) year + 1 else year, (month + 1) % 12, 0)
                }
                val isCurrent = currentFlag == 1
                // Builds the same key format that billDates and lunarCache use, with the month
                // made 1-based.
                val dateKey = String.format(Locale.US, "%04d-%02d-%02d", normYear, normMonth + 1, normDay)
                val isSel = isCurrent && normYear == year && normMonth == month && normDay == day
                val isToday = isCurrent && normYear == todayYear && normMonth == todayMonth && normDay == todayDay
                val isWeekend = col == 0 || col == 6

                if (isSel) {
                    // Blends the highlight size from the fixed 28dp at prog 0 to highlightW at
                    // prog 1.
                    val hlW = (highlightW - highlightH) * prog + highlightH
                    val rect = RectF(cx - hlW / 2f, cy - hlW / 2f, cx + hlW / 2f, cy + hlW / 2f)
                    canvas.drawRoundRect(rect, highlightR, highlightR, selectedPaint)
                }

                dayPaint.textSize = drawSize
                // Color priority runs from the selected cell, to today, to days outside the month,
                // to weekend columns, to normal text.
                dayPaint.color = when {
                    isSel -> context.getColor(R.color.white)
                    isToday -> todayColor
                    !isCurrent -> otherMonthColor
                    isWeekend -> highlightColor
                    else -> textColor
                }
                dayPaint.alpha = dayAlpha
                // Today's cell shows a fixed character instead of its number unless it is
                // selected.
                val num = if (isToday && isCurrent && !isSel) "今" else normDay.toString()
                val fm = dayPaint.fontMetrics
                canvas.drawText(num, cx, cy - (fm.ascent + fm.descent) / 2f, dayPaint)

                if (lunarAlpha > 0f) {
                    if (lunarCache.size > 800) lunarCache.clear()
                    // Kotlin's getOrPut treats a stored null as missing, so dates with no label
                    // run this block again on each draw.
                    val label = lunarCache.getOrPut(dateKey) {
                        // Solar to lunar conversion, counted in days from 1900-01-31
                        val lunar: LunarDate? = if (normYear in 1901..2099) {
                            val base = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply { clear(); set(1900, 0, 31) }
                            val target = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply { clear(); set(normYear, normMonth, normDay) }
                            // Whole days between the base date and the target, found by dividing
                            // the millisecond difference by 86,400,000.
                            var offset = ((target.timeInMillis - base.timeInMillis) / 86400000L).toInt()
                            var days = 0
                            var lunarYear = 1900
                            while (lunarYear < 2100) {
                                // Each year's length starts at 348 and gains one day for each set
                                // bit from 32768 down to 16 in its table entry. The year's
                                // leap-month days are then added.
                                var yearDays = 348
                                var mask = 32768
                                while (mask > 8) {
                                    if (LunarCalendarData.lunarTable[lunarYear - 1900] and mask.toLong() != 0L) yearDays++
                                    mask = mask shr 1
                                }
                                days = yearDays + LunarCalendarData.leapMonthDays(lunarYear)
                                // Subtracts whole years until the remaining offset fits inside one
                                // year. The loop ends with offset as a 0-based day index within
                                // lunarYear.
                                if (offset < days) break
                                offset -= days
                                lunarYear++
                            }
                            if (lunarYear >= 2100) null else {
                                val index = lunarYear - 1900
                                // The code reads the low four bits as the leap month number, where
                                // 0 means the year has no leap month.
                                val leapMonth = (LunarCalendarData.lunarTable[index] and 0xfL).toInt()
                                var lunarMonth = 1
                                var leap = false
                                // Subtracts month lengths until the offset reaches zero or goes
                                // negative. The code treats a set bit (65536 shr month) as a
                                // 30-day month and a clear bit as a 29-day month.
                                while (lunarMonth < 13 && offset > 0) {
                                    // After the regular leap month has been taken, the counter
                                    // steps back once, so the leap month's length is subtracted
                                    // under the same month number.
                                    if (leapMonth > 0 && lunarMonth == leapMonth + 1 && !leap) {
                                        lunarMonth--
                                        days = LunarCalendarData.leapMonthDays(lunarYear)
                                        leap = true
                                    } else if (LunarCalendarData.lunarTable[index] and (65536 shr lunarMonth).toLong() != 0L) {
                                        days = 30
                                    } else {
                                        days = 29
                                    }
                                    if (leap && lunarMonth == leapMonth + 1) leap = false
                                    offset -= days
                                    lunarMonth++
                                }
                                // Adjusts the leap flag when the offset ran out exactly at the
                                // boundary next to the leap month.
                                if (offset == 0 && leapMonth > 0 && lunarMonth == leapMonth + 1) {
                                    if (leap) {
                                        leap = false
                                    } else {
                                        lunarMonth--
                                        leap = true
                                    }
                                }
                                // A negative offset means the last month subtracted was too many,
                                // so that month's length is added back and the counter steps back
                                // one. For example, 40 days with a 30-day month 1 and a 29-day
                                // month 2 end at month 2, offset 10, which gives day 11.
                                if (offset < 0) {
                                    offset += days
                                    lunarMonth--
                                }
                                // The day is 1-based, so an offset of 0 becomes day 1.
                                LunarDate(lunarYear, lunarMonth, offset + 1, leap)
                            }
                        } else null
                        if (lunar == null) null else run {
                            if (!lunar.isLeap) {
                                // Lunar festivals apply only in non-leap months and win over every
                                // other label.
                                LunarCalendarData.lunarFestivals[Pair(lunar.month, lunar.day)]?.let { return@run DayLabel(it, true) }
                                // The last day of month 12 gets the eve label. That month's length
                                // is 30 or 29 days, chosen by the 0x10 bit of the year's entry.
                                if (lunar.month == 12 && lunar.day == if (LunarCalendarData.lunarTable[lunar.year - 1900] and 0x10L != 0L) 30 else 29)
                                    return@run DayLabel("除夕", true)
                            }
                            // Solar festivals are keyed by the Gregorian month (1-based) and day,
                            // and are checked only after the lunar festival rules.
                            LunarCalendarData.solarFestivals[Pair(normMonth + 1, normDay)]?.let { return@run DayLabel(it, true) }
                            // The 1st of a lunar month shows the month name, with a leap prefix if
                            // needed. Other days join a tens name and a units name, so day 23 uses
                            // tensNames[2] plus dayNames[2].
                            val display = when {
                                lunar.day == 1 -> (if (lunar.isLeap) "闰" else "") + (LunarCalendarData.monthNames[lunar.month - 1] + "月")
                                lunar.day == 10 -> "初十"
                                lunar.day == 20 -> "二十"
                                lunar.day == 30 -> "三十"
                                else -> LunarCalendarData.tensNames[lunar.day / 10] + LunarCalendarData.dayNames[(lunar.day % 10) - 1]
                            }
                            DayLabel(display, false)
                        }
                    }
                    if (label != null) {
                        // The festival accent color is used only for labels of current-month cells
                        // that are not selected.
                        lunarPaint.color = when {
                            isSel -> context.getColor(R.color.white)
                            !isCurrent -> otherMonthColor
                            label.isFestival -> accentColor
                            else -> otherMonthColor
                        }
                        // The row fade and the expansion fade multiply, so both must be high for
                        // the label to be fully visible.
                        lunarPaint.alpha = (dayAlpha * lunarAlpha).toInt()
                        val lm = lunarPaint.fontMetrics
                        canvas.drawText(label.text, cx, cy + lunarY - (lm.ascent + lm.descent) / 2f, lunarPaint)
                    }
                }

                // Today shows a single accent dot and never shows bill dots. A selected cell shows
                // neither.
                if (isCurrent && !isSel) {
                    if (isToday) {
                        dotPaint.color = accentColor; dotPaint.alpha = dayAlpha
                        canvas.drawCircle(cx, cy + segY, segH, dotPaint)
                    } else if (dateKey in billDates) {
                        // Duplicate colors are removed before keeping the first three, so two
                        // bills of the same color give only one dot.
                        val colors = billDates[dateKey]?.distinct()?.take(3)
                        if (!colors.isNullOrEmpty()) {
                            val total = colors.size
                            colors.forEachIndexed { idx, color ->
                                dotPaint.color = color; dotPaint.alpha = dayAlpha
                                // Centers the dots around cx. Three dots sit at offsets of -1, 0
                                // and +1 times glyphW, and two dots sit at -0.5 and +0.5.
                                val dotX = cx + (idx - (total - 1) / 2f) * glyphW
                                canvas.drawCircle(dotX, cy + segY, segH, dotPaint)
                            }
                        }
                    }
                }
            }
        }
        // Resets the alpha of the shared paints, since the loop left them at the last row's fade
        // value.
        dayPaint.alpha = 255; selectedPaint.alpha = 255; dotPaint.alpha = 255; lunarPaint.alpha = 255
        canvas.restore(); canvas.restore()
        // Keeps redrawing until the month transition animator has brought the progress to 1.
        if (transitionProgress < 1f) invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val h = MeasureSpec.getSize(heightMeasureSpec)
        val desired = currentHeight.toInt()
        // Only AT_MOST and unspecified specs follow currentHeight. An EXACTLY spec fixes the
        // height, so drags and animations change only what onDraw draws.
        val measuredH = when (MeasureSpec.getMode(heightMeasureSpec)) {
            MeasureSpec.AT_MOST -> minOf(desired, h)
            MeasureSpec.EXACTLY -> h
            else -> desired
        }
        setMeasuredDimension(width, measuredH)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Every gesture starts as a possible tap with no locked direction.
                downX = event.x; downY = event.y; tapPending = true; dragMode = 0
                downHeight = currentHeight
                animator?.cancel()
                // Claims the gesture from scrolling parents at first. The claim is released if the
                // gesture turns out to be one this view rejects.
                parent?.requestDisallowInterceptTouchEvent(true)
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = event.x - downX; val dy = event.y - downY
                // The direction is chosen once, at the first move past the touch slop, and stays
                // fixed for the rest of the gesture.
                if (dragMode == 0 && (abs(dx) > touchSlop || abs(dy) > touchSlop)) {
                    // Lock direction once threshold exceeded
                    dragMode = when {
                        abs(dx) > abs(dy) -> 1
                        (!expanded && dy > 0) || (expanded && dy < 0) -> 2
                        else -> 3
                    }
                    tapPending = false
                    if (dragMode == 2) { heightAnimator?.cancel(); downHeight = currentHeight - dy }
                    // Only prevent parent interception if we're handling this gesture
                    parent?.requestDisallowInterceptTouchEvent(dragMode != 3)
                    // Rejected gestures are vertical moves toward the state the view is already
                    // in. Later moves and the release then fall through to the default View
                    // handling.
                    if (dragMode == 3) return false
                }
                when (dragMode) {
                    1 -> {
                        // A negative dx, a leftward drag, leads toward the next month. A direction
                        // that is not allowed follows the finger at 30%.
                        val dir = if (dx < 0) (if (canSwipeNext) dx else dx * 0.3f) else if (dx > 0) (if (canSwipePrev) dx else dx * 0.3f) else 0f
                        swipeOffset = dir; invalidate()
                        return true
                    }
                    // The height follows the finger, clamped between the collapsed and expanded
                    // heights. The expanded flag is not changed until release.
                    2 -> { currentHeight = (downHeight + dy).coerceIn(collapsedHeight, expandedHeight); requestLayout(); invalidate(); return true }
                }
            }
            MotionEvent.ACTION_CANCEL -> {
                parent?.requestDisallowInterceptTouchEvent(false)
                when (dragMode) {
                    // A cancelled swipe springs back, and a cancelled height drag returns to the
                    // current expanded state.
                    1 -> settleOffset(swipeOffset)
                    2 -> animateHeight(expanded)
                }
                dragMode = 0
                tapPending = false
                return true
            }
            MotionEvent.ACTION_UP -> {
                parent?.requestDisallowInterceptTouchEvent(false)
                val dt = dragMode
                dragMode = 0
                when (dt) {
                    1 -> {
                        val thr = width * 0.25f
                        // The release threshold is a quarter of the view width. On a 1080px view,
                        // an offset below -270 means next month and above +270 means previous
                        // month.
                        val swipe = when { swipeOffset < -thr -> 1; swipeOffset > thr -> -1; else -> 0 }
                        if (swipe != 0 && (if (swipe == -1) canSwipePrev else (swipe == 1 && canSwipeNext))) {
                            // The month changes only when the host accepts. If there is no
                            // callback, or it returns false, the offset springs back.
                            if (onMonthSwipe?.invoke(swipe) == true) {
                                // The new month selects today's day when it is the current month,
                                // and the 1st otherwise.
                                if (swipe == 1) { val cal = Calendar.getInstance().apply { set(year, month, 1); add(Calendar.MONTH, 1) }; year = cal.get(Calendar.YEAR); month = cal.get(Calendar.MONTH); day = if (year != todayYear || month != todayMonth) 1 else todayDay }
                                else { val cal = Calendar.getInstance().apply { set(year, month, 1); add(Calendar.MONTH, -1) }; year = cal.get(Calendar.YEAR); month = cal.get(Calendar.MONTH); day = if (year != todayYear || month != todayMonth) 1 else todayDay }
                                // The new month slides in from the side the finger moved away
                                // from, moving from a full width offset back to 0.
                                val dir = if (swipe == 1) width.toFloat() else -width.toFloat()
                                animator?.cancel()
                                ValueAnimator.ofFloat(dir, 0f).apply { duration = 220; interpolator = DecelerateInterpolator(1.2f)
                                    addUpdateListener { swipeOffset = it.animatedValue as Float; invalidate() }; start()
                                }.also { animator = it }
                            } else { settleOffset(swipeOffset) }
                        } else { settleOffset(swipeOffset) }
                        return true
                    }
                    2 -> {
                        // Snaps to whichever state is nearer. Above the midpoint of 177dp, the
                        // view expands.
                        val ex = currentHeight > (collapsedHeight + expandedHeight) / 2f
                        if (expanded != ex) setExpanded(ex)
                        else animateHeight(ex)
                        return true
                    }
                    else -> {
                        // No drag: treat as a tap when the pointer stayed close to the down position
                        if (tapPending) {
                            tapPending = false
                            val dx = abs(event.x - downX)
                            val dy = abs(event.y - downY)
                            // A tap also requires the pointer to stay within 10dp of the down
                            // position on each axis.
                            if (dx < dpToPx(context, 10f) && dy < dpToPx(context, 10f)) {
                                val x = event.x
                                val y = event.y
                                val cellW = (width - 2 * sidePadding) / columnCount
                                // The column comes from x after the side padding, clamped so taps
                                // in the padding reach the edge columns.
                                val col = ((x - sidePadding) / cellW).toInt().coerceIn(0, columnCount - 1)
                                if (y < headerHeight) return true
                                if (!expanded) {
                                    // When collapsed, the visible row is the selected day's week.
                                    // The code moves back to that week's Sunday and then forward
                                    // by the tapped column.
                                    val cal = Calendar.getInstance().apply { set(year, month, day); add(Calendar.DAY_OF_MONTH, -(get(Calendar.DAY_OF_WEEK) - 1)); add(Calendar.DAY_OF_MONTH, col) }
                                    val selYear = cal.get(Calendar.YEAR); val selMonth = cal.get(Calendar.MONTH); val selDay = cal.get(Calendar.DAY_OF_MONTH)
                                    // A date in a later month than today is ignored. Earlier
                                    // months, or any day of the current month, are accepted, and
                                    // the view then expands.
                                    if (selYear <= todayYear && !(selYear == todayYear && selMonth > todayMonth)) {
                                        if (selYear != year || selMonth != month) { year = selYear; month = selMonth }; day = selDay
                                        setExpanded(true); onDateSelect?.invoke(year, month, day); invalidate()
                                    }
                                } else {
                                    val gridTop = headerHeight
                                    val gridH = currentHeight - gridTop
                                    val availH = gridH - dpToPx(context, 8f)
                                    val cellH = availH / rowCount
                                    // The row comes from the current height minus the header and
                                    // 8dp. For example, 100dp below the header with 44dp rows
                                    // gives row 2.
                                    val row = ((y - gridTop - dpToPx(context, 4f)) / cellH).toInt().coerceIn(0, rowCount - 1)
                                    val cal = Calendar.getInstance().apply { set(year, month, 1) }
                                    val firstDow = cal.get(Calendar.DAY_OF_WEEK) - 1
                                    val daysInMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH)
                                    val cal2 = Calendar.getInstance().apply { set(year, month, 1); add(Calendar.MONTH, -1) }
                                    val prevDays = cal2.getActualMaximum(Calendar.DAY_OF_MONTH)
                                    // Uses the same cell-to-day mapping as onDraw, so a tap on a
                                    // leading or trailing cell selects that day in the
                                    // neighbouring month.
                                    val d = row * columnCount + col - firstDow + 1
                                    when {
                                        d in 1..daysInMonth -> { day = d; onDateSelect?.invoke(year, month, day); invalidate() }
                                        // previousMonth sets the day to 1 and starts the
                                        // transition. The day is then replaced by the tapped day
                                        // of the previous month.
                                        d <= 0 -> { previousMonth(); day = prevDays + d; onDateSelect?.invoke(year, month, day); invalidate() }
                                        // Trailing next-month cells respond only when swiping
                                        // forward is allowed. Otherwise the tap does nothing but
                                        // is still consumed.
                                        canSwipeNext -> { nextMonth(); day = d - daysInMonth; onDateSelect?.invoke(year, month, day); invalidate() }
                                    }
                                }
                                return true
                            }
                        }
                    }
                }
            }
        }
        return super.onTouchEvent(event)
    }
    /**
     * Cancels any stored swipe animator first, so two animations never write swipeOffset at the
     * same time.
     */
    private fun settleOffset(from: Float) {
        animator?.cancel()
        ValueAnimator.ofFloat(from, 0f).apply {
            duration = 220
            interpolator = DecelerateInterpolator(1.3f)
            addUpdateListener { swipeOffset = it.animatedValue as Float; invalidate() }
            start()
        }.also { animator = it }
    }
}
