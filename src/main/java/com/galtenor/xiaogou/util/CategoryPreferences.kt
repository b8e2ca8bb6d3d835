package com.galtenor.xiaogou.util

/** 分类偏好 Snapshot */
data class CategoryPreferences(
    val customCategories: List<CustomCategory>,
    val hiddenCategories: List<String>,
    val expenseOrder: List<String>,
    val incomeOrder: List<String>
) {
    val categories: List<CustomCategory> get() = customCategories
    val hiddenIds: List<String> get() = hiddenCategories
}
