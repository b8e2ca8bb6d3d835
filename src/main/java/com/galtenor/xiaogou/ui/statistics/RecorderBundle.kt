/*
 * Groups a RecorderRange with its current, previous and ranking lists of untyped items.
 */
package com.galtenor.xiaogou.ui.statistics

data class RecorderBundle(
    val range: RecorderRange,
    val current: List<Any>,
    val prev: List<Any>,
    val ranking: List<Any>
)
