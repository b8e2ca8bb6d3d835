/*
 * Remembered category, note and type for a merchant key, with use count and last-use time.
 */
package com.galtenor.xiaogou.util

data class Memory(
    val merchantKey: String,
    val categoryId: String?,
    val note: String?,
    val type: String?,
    val hits: Int,
    val lastUsedAt: Long,
)
