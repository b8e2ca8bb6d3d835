/*
 * Immutable import summary: parsed bills, skipped count, date range, total expense.
 */
package com.galtenor.xiaogou.util

import com.galtenor.xiaogou.data.model.Transaction

data class ImportResult(
    val source: String,
    val bills: List<Transaction>,
    val skipped: Int,
    val startDate: String,
    val endDate: String,
    val totalExpense: Double
)
