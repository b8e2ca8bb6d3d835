/*
 * Recomputes the day picker's range from the current year and month whenever either changes, by
 * calling AddRecordFragment.updateDayPicker with all three pickers, whichever one moved.
 */
package com.galtenor.xiaogou.ui.add

import android.widget.NumberPicker

/**
 * Listener that refreshes the day picker whenever the year or month changes.
 */
class DatePickerChangeListener(
    private val yearPicker: NumberPicker,
    private val monthPicker: NumberPicker,
    private val dayPicker: NumberPicker,
    private val pickerIndex: Int
) : NumberPicker.OnValueChangeListener {

    override fun onValueChange(picker: NumberPicker, oldVal: Int, newVal: Int) {
        AddRecordFragment.updateDayPicker(yearPicker, monthPicker, dayPicker)
    }
}
