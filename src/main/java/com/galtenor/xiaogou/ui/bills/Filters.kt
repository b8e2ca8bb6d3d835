package com.galtenor.xiaogou.ui.bills

// 账单页筛选条件（用于分页页面参数）
data class Filters(
    val q: String,
    val category: String,
    val categoryIds: List<String>?,
    val type: String,
    val sub: String,
    val creator: String
)
