/*
 * Holds a bill's date, title and amount, and whether it counts as income.
 */
package com.galtenor.xiaogou.ui.statistics

data class RecorderBillBrief(val date: String, val title: String, val amount: Double, val isIncome: Boolean)
