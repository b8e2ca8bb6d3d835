package com.galtenor.xiaogou.ui.budget

/** 分类分析行：金额模式显示 amount，计数模式显示 count；ratio 用于条形进度。 */
data class CategoryRank(
    val categoryId: String,
    val name: String,
    val iconRes: Int,
    val color: Int,
    val amount: Double,
    val count: Int,
    val ratio: Float     // 0f..1f，用于条形进度
)
