package com.galtenor.xiaogou.ui.bills

import stats.DayTotals

/** Bundles the page parameters with the account names and the daily totals. */
internal suspend fun combineBills(
    params: BillsPageParams,
    accountNames: Map<Long, String>,
    totals: List<DayTotals>,
): Triple<BillsPageParams, Map<Long, String>, List<DayTotals>> = Triple(params, accountNames, totals)
