/*
 * Pairs a label with an amount that is already a formatted string.
 */
package com.galtenor.xiaogou.ui.statistics

data class PeriodMax(val label: String, val amount: String)
