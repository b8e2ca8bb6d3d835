/*
 * Turns a date picked in a DatePickerDialog into a yyyy-MM-dd string and hands it to onPicked.
 */
package com.galtenor.xiaogou.ui.home

import android.app.DatePickerDialog
import android.widget.DatePicker
import java.util.Locale

class DateSetListener(
    private val onPicked: (String) -> Unit
) : DatePickerDialog.OnDateSetListener {
    override fun onDateSet(view: DatePicker, year: Int, month: Int, day: Int) {
        // DatePicker months start at 0, so month 0 with day 5 becomes "-01-05"; Locale.US keeps
        // the digits ASCII.
        onPicked.invoke(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day))
    }
}
