/*
 * Builds emptyHintText's middle argument: a flag that is true when query or list is non-empty,
 * plus s and pair.
 */
package com.galtenor.xiaogou.ui.bills

suspend fun emptyHintFlags(query: String, list: List<String>, s: String, pair: Pair<String, String>?) =
    Triple(query.isNotEmpty() || !list.isNullOrEmpty(), s, pair)
