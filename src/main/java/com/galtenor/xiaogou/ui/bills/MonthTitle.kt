/*
 * Builds the list title. A range from pair2 or pair becomes MM/dd-MM/dd, so ("2024-01-01",
 * "2024-12-31") gives "01/01-12/31". A positive i2 gives "i2年". Anything else gives the month that
 * is i months from now.
 */
package com.galtenor.xiaogou.ui.bills

import java.util.Calendar

// substring(5) drops the "yyyy-" prefix of each date
suspend fun monthTitle(i: Int, i2: Int, pair: Pair<String, String>?, pair2: Pair<String, String>?) =
    (pair2 ?: pair)?.let { "${it.first.substring(5).replace("-", "/")}-${it.second.substring(5).replace("-", "/")}" }
        ?: if (i2 > 0) "${i2}年" else {
            // Shifts the current date by i months (negative values go back) and formats it with
            // the shared monthFormat.
            BillsListViewModel.monthFormat.format(Calendar.getInstance().apply { add(Calendar.MONTH, i) }.time)
        }
