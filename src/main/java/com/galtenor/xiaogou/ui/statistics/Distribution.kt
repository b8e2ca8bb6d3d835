/*
 * Packs the expense total, income total and pie type into a Triple, in that order.
 */
package com.galtenor.xiaogou.ui.statistics

internal fun distribution(
    expenseTotal: Double,
    incomeTotal: Double,
    pieType: String
): Triple<Double, Double, String> {
    return Triple(expenseTotal, incomeTotal, pieType)
}
