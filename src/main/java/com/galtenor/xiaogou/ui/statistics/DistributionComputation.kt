/*
 * Filters bills to expenses that match the chosen categories, amount range and note keyword. It
 * then sorts each bill into an amount bucket defined by ascending upper bounds and reports each
 * bucket's sum, count, share of total and label.
 */
package com.galtenor.xiaogou.ui.statistics

import app.ledger.model.LedgerBill

/** 统计 VM 内部组合：支出金额区间分布，拆自 StatisticsViewModel 的 distribution 流。 */
internal class DistributionComputation(private val owner: StatisticsViewModel) {

    operator fun invoke(
        bills: List<LedgerBill>,
        categories: Set<String>,
        range: Triple<Double?, Double?, String>,
        bounds: List<Double>
    ): DistributionUi {
        val (min, max, keyword) = range
        var list = bills.filter { it.type == "expense" }
        if (categories.isNotEmpty()) list = list.filter { it.category in categories }
        if (min != null) list = list.filter { it.amount >= min }
        if (max != null) list = list.filter { it.amount <= max }
        if (keyword.isNotEmpty()) list = list.filter { it.note.contains(keyword, ignoreCase = true) }

        val total = list.sumOf { it.amount }
        val counts = IntArray(bounds.size + 1)
        val sums = DoubleArray(bounds.size + 1)
        list.forEach { b ->
            var idx = bounds.indexOfFirst { b.amount <= it }
            if (idx < 0) idx = bounds.size
            counts[idx]++
            sums[idx] += b.amount
        }
        val buckets = (0..bounds.size).map { i ->
            val label = when {
                // bounds[0] and bounds.last() are read unconditionally, so bounds must be
                // non-empty.
                i == 0 -> "1-${owner.formatAmount(bounds[0])}"
                i < bounds.size -> "${owner.formatAmount(bounds[i - 1] + 1)}-${owner.formatAmount(bounds[i])}"
                else -> owner.formatAmount(bounds.last() + 1) + "以上"
            }
            // Percent share rounded to one decimal: a bucket holding a third of the total gives
            // rint(333.3)/10 = 33.3; a zero total yields 0.
            val pct = if (total > 0) Math.rint(sums[i] / total * 1000) / 10.0 else 0.0
            AmountBucket(label, counts[i], sums[i], pct)
        }
        return DistributionUi(total, list.size, ArrayList(buckets))
    }
}
