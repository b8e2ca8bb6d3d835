/*
 * Writes the picked date into sheet.deadline as zero-padded year-month-day and shows it on the
 * sheet's date label.
 */
package com.galtenor.xiaogou.ui.wish

import android.app.DatePickerDialog
import android.widget.DatePicker
import java.util.Locale

class SavingGoalDateSetListener(
    val sheet: SavingGoalEditSheet
) : DatePickerDialog.OnDateSetListener {
    override fun onDateSet(view: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
        // Locale.US keeps the digits ASCII on any device locale. The zero-based month is shifted,
        // so month 0 is written as "01".
        sheet.deadline = String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dayOfMonth)
        sheet.binding!!.deadlineText.text = sheet.deadline.ifBlank { "不限" }
    }
}
