/*
 * Bundles transactions for export with account names keyed by id, kept in insertion order, plus
 * start and end bounds.
 */
package com.galtenor.xiaogou.ui.statistics

import app.ledger.model.LedgerBill

data class ExportData(
    val transactions: List<LedgerBill>,
    val accountNames: LinkedHashMap<Long, String>,
    val start: String,
    val end: String
)
