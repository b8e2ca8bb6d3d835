package com.galtenor.xiaogou.util

/**
 * 一条预警
 */
data class AiAlert(
    val type: AlertType,
    val title: String,
    val fact: String,
    val categoryId: String?,
    val amount: Double,
    val severity: InsightLevel
)
