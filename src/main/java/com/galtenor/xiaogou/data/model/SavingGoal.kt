/*
 * Saving target whose progress and completion are worked out on read from the stored fields.
 */
package com.galtenor.xiaogou.data.model

data class SavingGoal(
    val id: Long = 0,
    val name: String,
    val targetAmount: Double,
    val savedAmount: Double = 0.0,
    val deadline: String = "",
    val iconName: String = "wish",
    val createdAt: Long = System.currentTimeMillis(),
    val completedAt: Long = 0  // 0表示未完成
) {
    /**
     * Clamped to 0..1: 150 saved of 100 gives 1.0, and a non-positive target gives 0.
     */
    val progress: Float
        get() = if (targetAmount <= 0) 0f else (savedAmount / targetAmount).coerceIn(0.0, 1.0).toFloat()

    val isCompleted: Boolean
        get() = completedAt > 0
}
