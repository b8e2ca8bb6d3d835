package com.galtenor.xiaogou.ui.home

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Home's day labels: lunar day names and festivals drawn in the Home calendar. */
@RunWith(RobolectricTestRunner::class)
class HomeCalendarLunarTest {
    private fun labelsOf(year: Int, month: Int): List<String> {
        val view = HomeCalendarView(RuntimeEnvironment.getApplication(), null)
        view.year = year; view.month = month; view.day = 1
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        val canvas = Canvas(Bitmap.createBitmap(1080, view.measuredHeight, Bitmap.Config.ARGB_8888))
        view.draw(canvas)
        val shadow = shadowOf(canvas)
        return (0 until shadow.textHistoryCount).map { shadow.getDrawnTextEvent(it).text }
    }

    @Test
    fun february2026_showsNewYearsEveSpringFestivalAndLunarDays() {
        val labels = labelsOf(2026, 1)
        assertTrue(labels.toString(), listOf("除夕", "春节", "初二", "情人节").all { it in labels })
    }

    @Test
    fun leapMonth_isNamedWithItsPrefix() {
        // 2023 has a leap second month starting on 2023-03-22.
        assertTrue(labelsOf(2023, 2).contains("闰二月"))
    }
}
