/*
 * Immutable bill read from a screenshot; date may be null.
 */
package com.galtenor.xiaogou.util

data class ScreenshotBill(
    val source: String,
    val amount: Double,
    val type: String,
    val categoryName: String,
    val merchant: String,
    val date: String?
)
