package com.galtenor.xiaogou.ui.budget

/** 单个分类的预算/支出对比行数据。 */
data class CategoryBudget(
    val categoryId: String,
    val name: String,
    val iconRes: Int,
    val color: Int,               // 分类色（图标背底）
    val budget: Double,           // 该分类预算
    val used: Double,
    val remain: Double,
    val progress: Float,
    val overBudget: Boolean,
    val hasBudget: Boolean,
    val level: Int                // 预算等级：1 预警，2 超支
)
