package com.galtenor.xiaogou.util

/** 分类支出统计 */
typealias CategorySpend = CategoryExpenseStat

data class CategoryExpenseStat(val id: String, val name: String, val amount: Double)
