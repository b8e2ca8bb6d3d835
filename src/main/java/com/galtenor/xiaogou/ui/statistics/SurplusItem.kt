/*
 * One surplus row as four ready-to-show strings: date, expense, income and signed surplus.
 */
package com.galtenor.xiaogou.ui.statistics

data class SurplusItem(val dateText: String, val expenseText: String, val incomeText: String, val surplusText: String)
