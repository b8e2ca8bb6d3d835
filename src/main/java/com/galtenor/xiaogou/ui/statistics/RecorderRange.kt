/*
 * Describes a period by offset, its start and end strings, the previous period's bounds, and its
 * labels.
 */
package com.galtenor.xiaogou.ui.statistics

data class RecorderRange(
    val offset: Int,
    val start: String,
    val end: String,
    val prevStart: String,
    val prevEnd: String,
    val label: String,
    val compareLabel: String
)
