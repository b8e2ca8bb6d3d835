/*
 * Runs one of three actions from a single zero-argument callback, picked by the integer kind fixed
 * at construction. Each branch casts target to the screen type it expects, so a kind paired with
 * the wrong target throws ClassCastException.
 */
package com.galtenor.xiaogou.ui.statistics

import com.galtenor.xiaogou.ui.add.MultiActionLambda

// Shared zero-argument callback; `kind` selects which screen action runs.
class StatisticsSupplier(
    private val kind: Int,
    private val target: Any,
) : () -> Any? {
    override fun invoke(): Any? {
        return when (kind) {
            0 -> (target as StatisticsFragment).exportHistory()
            1 -> {
                val fragment = target as StatisticsFragment
                if (fragment.isAdded) {
                    val ledgerId = StatisticsFragment.collabLedgerId
                    // A blank ledger id opens no dialog, and the branch still returns Unit.
                    if (!ledgerId.isBlank()) {
                        fragment.showEditDialog(
                            "新建分组", "分组名称，如 大人 / 孩子 / 长辈", "",
                            MultiActionLambda(fragment, 5, ledgerId)
                        )
                    }
                }
                Unit
            }
            else -> {
                // Year number parsed from the selected year label, e.g. "2024年".
                val activity = target as AnnualReportActivity
                // Yields null when the label is null or its prefix is not numeric, and the year
                // click listener then does nothing.
                activity.viewModel.yearLabel.value?.substringBefore("年")?.toIntOrNull()
            }
        }
    }
}
