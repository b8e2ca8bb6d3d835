/*
 * Returns true only when both range pairs are null, i2 is zero or below and i is negative.
 */
package com.galtenor.xiaogou.ui.bills

suspend fun canGoNext(i: Int, i2: Int, pair: Pair<String, String>?, pair2: Pair<String, String>?) =
    pair2 == null && pair == null && i2 <= 0 && i < 0
