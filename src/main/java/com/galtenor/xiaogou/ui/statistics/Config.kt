/*
 * Holds group setup and goals, with every field defaulting to empty or zero.
 */
package com.galtenor.xiaogou.ui.statistics

data class Config(
    val groups: List<Any> = emptyList(),
    val memberGroups: Map<Any, Any> = emptyMap(),
    val memberGoals: Map<Any, Any> = emptyMap(),
    val familySurplusGoal: Double = 0.0,
)
