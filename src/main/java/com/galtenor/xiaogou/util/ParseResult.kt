/*
 * Pairs a parsed payment, or null, with a reason string.
 */
package com.galtenor.xiaogou.util

data class ParseResult(
    val parsed: ParsedPayment?,
    val reason: String
) {
    override fun toString(): String = "Result(parsed=$parsed, reason=$reason)"
}
