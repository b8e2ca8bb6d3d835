/*
 * Receives the picked date, stores it in dateRef as a zero-padded yyyy-MM-dd string and shows it
 * in dateView as MM/dd. Both action branches do the same work.
 */
package com.galtenor.xiaogou.ui.statistics

import android.app.DatePickerDialog
import android.widget.DatePicker
import android.widget.TextView
import java.util.Locale
import kotlin.jvm.internal.Ref

class DateSetListener(
    private val dateRef: Ref.ObjectRef<String?>,
    private val dateView: TextView,
    private val action: Int
) : DatePickerDialog.OnDateSetListener {
    override fun onDateSet(view: DatePicker, year: Int, month: Int, day: Int) {
        when (action) {
            0 -> {
                // DatePicker months are zero-based, hence month + 1. Locale.US keeps the digits
                // ASCII, so substring(5) always cuts exactly the year and its dash; e.g. month
                // index 2 and day 7 become 03/07.
                val formatted = String.format(
                    Locale.US,
                    "%04d-%02d-%02d",
                    year,
                    month + 1,
                    day
                )
                // dateRef is a shared mutable holder, so whoever created it reads the new value
                // from it without any return value.
                dateRef.element = formatted
                val endText = formatted.substring(5).replace("-", "/")
                dateView.text = endText
            }
            else -> {
                val formatted = String.format(
                    Locale.US,
                    "%04d-%02d-%02d",
                    year,
                    month + 1,
                    day
                )
                // Same storage and display as action 0; only the listener's action code differs.
                dateRef.element = formatted
                val startText = formatted.substring(5).replace("-", "/")
                dateView.text = startText
            }
        }
    }
}
