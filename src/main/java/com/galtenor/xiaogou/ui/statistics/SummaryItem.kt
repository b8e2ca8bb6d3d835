package com.galtenor.xiaogou.ui.statistics

/** A period's amount for one type, its record count, and its formatted daily average and peak. */
data class SummaryItem(val amount: Double, val count: Int, val dailyAverage: String, val max: String)
