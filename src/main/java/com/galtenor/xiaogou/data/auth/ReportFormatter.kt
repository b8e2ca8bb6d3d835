package com.galtenor.xiaogou.data.auth

import android.widget.NumberPicker

/** Picker and list labels of the statistics screen: 9 a year ("2026年"), 10 a month ("3月"), 11 an amount edge (100.0 -> "100"). */
class ReportFormatter(private val tag: Int) : NumberPicker.Formatter, (Double) -> CharSequence {
    override fun format(value: Int): String = if (tag == 9) "${value}年" else "${value}月"

    override fun invoke(value: Double): CharSequence =
        if (value % 1.0 == 0.0) value.toLong().toString() else value.toString()
}
