/*
 * Holds a split choice: its mode, the chosen member ids, and per-member amounts and weights.
 */
package com.galtenor.xiaogou.ui.add

data class SplitResult(
    val mode: String,
    val memberIds: List<String>,
    val amounts: Map<String, String>,
    val weights: Map<String, String>
)
