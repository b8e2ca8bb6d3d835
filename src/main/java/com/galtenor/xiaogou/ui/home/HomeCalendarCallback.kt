/*
 * Handles a date picked on the home calendar. It moves the view model's month offset to the picked
 * month one step at a time. It then sets the calendar view's fields and redraws it, and toggles
 * the selected date string.
 */
package com.galtenor.xiaogou.ui.home

import java.util.Calendar
import java.util.Locale

class HomeCalendarCallback(private val fragment: HomeFragment) : (Int, Int, Int) -> Unit {
    override fun invoke(year: Int, month: Int, day: Int) {
        val selectedYear = year
        val selectedYear2 = selectedYear
        val selectedMonth = month
        val selectedDay = day
        val fragment = this@HomeCalendarCallback.fragment
        val now = Calendar.getInstance()
        // Calendar fields 1 and 2 are YEAR and MONTH, with zero-based months on both sides, so the
        // result counts months from now. Picking a date one year back and two months earlier gives
        // -12 + -2 = -14.
        val targetMonthOffset = (selectedYear2 - now.get(1)) * 12 + (selectedMonth - now.get(2))
        val currentMonthOffset: Int = fragment.viewModel.monthOffset.value as Int
        if (targetMonthOffset != currentMonthOffset) {
            // Step the view model month by month until it reaches the selected month
            val diff = targetMonthOffset - currentMonthOffset
            // Going from offset -3 to -14 gives diff -11, so previousMonth runs 11 times.
            if (diff < 0) {
                val times = -diff
                for (i in 0 until times) {
                    fragment.viewModel.previousMonth()
                }
            } else {
                val times = diff
                for (i in 0 until times) {
                    fragment.viewModel.nextMonth()
                }
            }
            // The view's fields are set and redrawn only when the month changed.
            fragment.binding!!.calendarView.year = selectedYear2
            fragment.binding!!.calendarView.month = selectedMonth
            fragment.binding!!.calendarView.day = selectedDay
            fragment.binding!!.calendarView.invalidate()
        }
        // month is zero-based, hence the +1: month 1 and day 5 format as -02-05. Locale.US keeps
        // the digits ASCII, so the comparison with the stored string is stable.
        val newDate: String = String.format(Locale.US, "%04d-%02d-%02d", selectedYear2, selectedMonth + 1, selectedDay)
        // Selecting the already selected date clears the selection
        if (fragment.viewModel.selectedDate.value == newDate) {
            fragment.viewModel.selectedDate.value = null
        } else {
            fragment.viewModel.selectedDate.value = newDate
        }
    }
}
