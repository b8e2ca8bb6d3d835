package com.galtenor.xiaogou.util

/**
 * 一条 AI 洞察
 */
data class AiInsight(
    val kind: InsightKind,
    val text: String,
    val detail: String,
    val categoryId: String? = null,
    val positive: Boolean = false
)
