/*
 * Amount, merchant and type of one payment parsed from text.
 */
package com.galtenor.xiaogou.util

data class ParsedPayment(
    val amount: Double,
    val merchant: String,
    val type: String
) {
    override fun toString(): String = "Parsed(amount=$amount, merchant=$merchant, type=$type)"
}
