/*
 * Holds one labelled bucket of amounts with its record count, summed total and percent value.
 */
package com.galtenor.xiaogou.ui.statistics

data class AmountBucket(
    val label: String,
    val count: Int,
    val total: Double,
    val percent: Double
)
