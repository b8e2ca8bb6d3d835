/*
 * Holds one month's account summary: totals, net flow, range labels and listed flows.
 */
package com.galtenor.xiaogou.ui.capital

import com.galtenor.xiaogou.data.model.Account

data class CapitalOverview(
    val account: Account?,
    val monthLabel: String,
    val dateRange: String,
    val income: Double,
    val expense: Double,
    val netFlow: Double,
    val flowList: List<FlowItem>
)
