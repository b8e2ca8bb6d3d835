/*
 * Preformatted expense, income and surplus texts for the switcher.
 */
package com.galtenor.xiaogou.ui.statistics

data class SwitcherAmounts(
    val expense: String,
    val income: String,
    val surplus: String
)
