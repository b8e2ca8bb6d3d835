package com.galtenor.xiaogou.util

/** 分类超支摘要 */
typealias CategoryOverage = CatOver

data class CatOver(
    val id: String,
    val name: String,
    val used: Double,
    val budget: Double
)
