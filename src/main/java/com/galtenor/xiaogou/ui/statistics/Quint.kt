/*
 * A generic immutable holder for five values of independent types.
 */
package com.galtenor.xiaogou.ui.statistics

data class Quint<A, B, C, D, E>(
    val first: A,
    val second: B,
    val third: C,
    val fourth: D,
    val fifth: E
)
