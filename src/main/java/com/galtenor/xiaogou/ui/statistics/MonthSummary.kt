/*
 * Bundles the bill list, granularity and month offset into one triple without changing them.
 */
package com.galtenor.xiaogou.ui.statistics

import app.ledger.model.LedgerBill

internal suspend fun monthSummary(
    repo: List<LedgerBill>,
    granularity: StatisticsViewModel.Granularity,
    monthOffset: Int,
): Triple<List<LedgerBill>, StatisticsViewModel.Granularity, Int> =
    Triple(repo, granularity, monthOffset)
