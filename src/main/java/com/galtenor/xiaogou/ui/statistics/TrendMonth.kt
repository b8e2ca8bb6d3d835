/*
 * One month's label together with its income and expense totals as raw doubles.
 */
package com.galtenor.xiaogou.ui.statistics

data class TrendMonth(val label: String, val income: Double, val expense: Double)
