package com.galtenor.xiaogou.ui.budget

/** 预算概览卡片的数据。 */
data class BudgetOverview(
    val budget: Double,          // 月预算总额
    val used: Double,            // 已花
    val remain: Double,          // 剩余
    val progress: Float,         // 0f..1f
    val overBudget: Boolean,     // 是否超支
    val level: Int,              // 预算等级：1 预警，2 超支
    val daysTotal: Int,          // 本月总天数
    val daysRemain: Int,         // 本月剩余天数
    val canPayToday: Double,     // 今日可花
    val avgRemain: Double,       // 日均剩余
    val monthLabel: String,      // 月份标签
    val isCurrentMonth: Boolean
)
