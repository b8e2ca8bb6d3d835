/*
 * Opens a date picker on the year and month held by calendar, for either the first or the last
 * day. The chosen date flows back through DateSetListener into the shared dateRef and into
 * dateView.
 */
package com.galtenor.xiaogou.ui.statistics

import android.app.DatePickerDialog
import android.content.Context
import android.widget.TextView
import java.util.Calendar
import kotlin.jvm.internal.Ref

class DatePickerClickListener(
    private val context: Context,
    private val calendar: Calendar,
    private val dateRef: Ref.ObjectRef<String?>,
    private val dateView: TextView,
    private val action: Int
) : android.view.View.OnClickListener {
    override fun onClick(v: android.view.View) {
        when (action) {
            0 -> {
                // Action 0 starts the picker on day 1 of the calendar's YEAR and MONTH (Calendar
                // fields 1 and 2) and gives DateSetListener action 1.
                val listener = DateSetListener(this.dateRef, this.dateView, 1)
                val dialog = DatePickerDialog(this.context, listener, this.calendar[1], this.calendar[2], 1)
                dialog.show()
            }
            else -> {
                val listener2 = DateSetListener(this.dateRef, this.dateView, 0)
                // Any other action starts on the month's last day, taken from getActualMaximum of
                // DAY_OF_MONTH (field 5), e.g. 29 for a leap February, and gives DateSetListener
                // action 0.
                val dialog2 = DatePickerDialog(
                    this.context, listener2,
                    this.calendar[1], this.calendar[2],
                    this.calendar.getActualMaximum(5)
                )
                dialog2.show()
            }
        }
    }
}
