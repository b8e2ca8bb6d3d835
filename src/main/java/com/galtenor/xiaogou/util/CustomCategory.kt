package com.galtenor.xiaogou.util

/** 自定义分类项 */
data class CustomCategory(
    val categoryId: String,
    val displayName: String,
    val iconName: String,
    val type: String,
    val sortOrder: Int,
    val colorHex: String
)
