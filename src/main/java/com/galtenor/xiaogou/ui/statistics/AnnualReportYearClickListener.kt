/*
 * Routes year-row clicks to the bills list. The supplier yields the selected year, and action
 * picks an income, expense or no type filter. A null year makes the click do nothing.
 */
package com.galtenor.xiaogou.ui.statistics

import android.view.View

class AnnualReportYearClickListener(
    private val supplier: StatisticsSupplier,
    private val activity: AnnualReportActivity,
    private val action: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> (supplier() as Int?)?.let { activity.openBills(it, "income") }
            1 -> (supplier() as Int?)?.let { activity.openBills(it, "expense") }
            2 -> (supplier() as Int?)?.let { activity.openBills(it, null) }
            else -> (supplier() as Int?)?.let { activity.openBills(it, null) }
        }
    }
}
