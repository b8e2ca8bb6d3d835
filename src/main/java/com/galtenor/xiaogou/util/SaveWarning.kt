package com.galtenor.xiaogou.util

/**
 * 预算预警。
 * totalLevel:0=未达 80%、1=≥80%、2=超预算；categoryLevel 同上。
 */
data class SaveWarning(
    val totalLevel: Int,
    val totalUsed: Double,
    val totalBudget: Double,
    val categoryName: String?,
    val categoryLevel: Int,
    val categoryUsed: Double,
    val categoryBudget: Double
)
