/*
 * Picks the date range to use: pair2 wins, then pair, then a whole calendar year when i is
 * positive, otherwise vm.all(i2).
 */
package com.galtenor.xiaogou.ui.bills

import java.util.Locale

suspend fun dateRange(
    vm: BillsListViewModel,
    pair: Pair<String, String>?,
    pair2: Pair<String, String>?,
    i: Int,
    i2: Int,
) =
    pair2 ?: pair ?: if (i > 0) {
        // Locale.US fixes the digit format, so i=2024 gives the pair ("2024-01-01", "2024-12-31").
        val locale = Locale.US
        val str = String.format(locale, "%04d-01-01", i)
        java.lang.String.format(locale, "%04d-12-31", i).let { Pair(str, it) }
    } else {
        vm.all(i2)
    }
