/*
 * Immutable import summary: parsed bills, skipped count, date range, total expense.
 */
package com.galtenor.xiaogou.util

data class ImportResult(
    val source: String,
    val bills: ArrayList<ParsedBill>,
    val skipped: Int,
    val startDate: String,
    val endDate: String,
    val totalExpense: Double
)
