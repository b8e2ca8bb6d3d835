package com.galtenor.xiaogou.util

/** 分类支出统计 */
data class CategoryExpenseStat(val id: String, val name: String, val amount: Double)
