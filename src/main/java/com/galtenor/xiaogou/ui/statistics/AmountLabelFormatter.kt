/*
 * Turns a label and amount into display text, formatting the amount with the owning adapter's
 * amountFormat.
 */
package com.galtenor.xiaogou.ui.statistics

// Formats a (label, amount) pair as "label ¥amount" using the owner's amount format.
class AmountLabelFormatter(
    private val owner: MonthSummaryAdapter,
    private val kind: Int
) : (Pair<String, Double>) -> String {
    override fun invoke(pair: Pair<String, Double>): String {
        val (label, amount) = pair
        // For every kind, the text is the label, a space, ¥, then the formatted amount.
        return when (kind) {
            0 -> "$label ¥${owner.amountFormat.format(amount)}"
            else -> "$label ¥${owner.amountFormat.format(amount)}"
        }
    }
}
