/*
 * One goal row: title, detail text, percent reached and whether it is exceeded.
 */
package com.galtenor.xiaogou.ui.statistics

data class GoalLine(
    val title: String,
    val detail: String,
    val percent: Int,
    val over: Boolean
)
