/*
 * Writes the picked date back to the transfer sheet as zero-padded yyyy-MM-dd text, adding 1 to
 * the picker's zero-based month.
 */
package com.galtenor.xiaogou.ui.capital

import android.app.DatePickerDialog
import android.widget.DatePicker
import java.util.Locale

internal class DateSetListener(private val sheet: TransferSheet) : DatePickerDialog.OnDateSetListener {
    override fun onDateSet(dp: DatePicker, y: Int, m: Int, d: Int) {
        sheet.selectedDate = String.format(Locale.US, "%04d-%02d-%02d", y, m + 1, d)
        sheet.binding!!.dateText.text = sheet.selectedDate
    }
}
