package com.galtenor.xiaogou.util

/** 自定义分类项 */
data class CustomCat(
    val id: String,
    val name: String,
    val iconName: String?,
    val type: String,
    val sortOrder: Int,
    val colorHex: String
)
