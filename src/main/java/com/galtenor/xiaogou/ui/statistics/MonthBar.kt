/*
 * One month's label together with its income and expense totals.
 */
package com.galtenor.xiaogou.ui.statistics

data class MonthBar(val label: String, val income: Double, val expense: Double)
