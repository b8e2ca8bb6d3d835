package com.galtenor.xiaogou.util

/** 分类偏好 Snapshot */
data class Data(
    val customs: List<CustomCat>,
    val hidden: List<String>,
    val orderExpense: List<String>,
    val orderIncome: List<String>
)
