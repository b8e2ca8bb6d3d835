/*
 * Bundles transactions for export with account names keyed by id, kept in insertion order, plus
 * start and end bounds.
 */
package com.galtenor.xiaogou.ui.statistics

import com.galtenor.xiaogou.data.model.Transaction

data class ExportData(
    val transactions: List<Transaction>,
    val accountNames: LinkedHashMap<Long, String>,
    val start: String,
    val end: String
)
