/*
 * A detected payment that waits for the user to book it or ignore it.
 */
package com.galtenor.xiaogou.util

data class PendingPayment(
    val amount: Double,
    val merchant: String,
    val source: String,
    val rawText: String,
    val timeMs: Long,
    val type: String
)
