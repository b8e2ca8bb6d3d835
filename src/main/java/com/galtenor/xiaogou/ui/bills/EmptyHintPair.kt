/*
 * Pairs two strings that emptyHintText reads as minimum and maximum amount.
 */
package com.galtenor.xiaogou.ui.bills

suspend fun emptyHintPair(s: String, s2: String) = Pair(s, s2)
