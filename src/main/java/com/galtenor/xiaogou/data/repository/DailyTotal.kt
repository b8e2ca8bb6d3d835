package com.galtenor.xiaogou.data.repository

/** Income and expense of one day. */
data class DailyTotal(val date: String, val income: Double, val expense: Double)
