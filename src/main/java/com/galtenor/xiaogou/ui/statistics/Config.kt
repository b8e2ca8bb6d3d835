/*
 * Holds group setup and goals, with every field defaulting to empty or zero.
 */
package com.galtenor.xiaogou.ui.statistics

data class Config(
    val groups: List<String> = emptyList(),
    val memberGroups: Map<String, String> = emptyMap(),
    val memberGoals: Map<String, Double> = emptyMap(),
    val familySurplusGoal: Double = 0.0,
)
