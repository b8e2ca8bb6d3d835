/*
 * Pairs the repository bills with supaBills, keeping both lists as they are.
 */
package com.galtenor.xiaogou.ui.statistics

import app.ledger.model.LedgerBill

internal suspend fun recorderBillsPair(repoBills: List<LedgerBill>, supaBills: List<LedgerBill>): Pair<List<LedgerBill>, List<LedgerBill>> = Pair(repoBills, supaBills)
