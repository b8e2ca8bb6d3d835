/*
 * Tracks saving goals: deposits and withdrawals read a goal, keep its saved amount between zero
 * and the target, update the completion time, and write it back.
 */
package com.galtenor.xiaogou.data.repository

import com.galtenor.xiaogou.data.model.SavingGoal

import app.data.dao.SavingGoalDao

import kotlinx.coroutines.flow.Flow

class SavingGoalRepository(private val db: SavingGoalDao) {

    /** Returns false if the deposit amount is not positive or the goal is not found. */
    suspend fun deposit(id: Long, amount: Double): Boolean {
        if (amount <= 0.0) return false
        val g = db.getById(id) ?: return false
        // Deposits past the target are capped, so saved 90, target 100 and a deposit of 30 store
        // 100.
        val newAmt = (g.savedAmount + amount).coerceAtMost(g.targetAmount)
        // Only the first deposit that reaches the target stamps a completion time.
        val completedAt = if (newAmt >= g.targetAmount && g.completedAt == 0L)
            System.currentTimeMillis() else g.completedAt
        db.update(g.copy(savedAmount = newAmt, completedAt = completedAt))
        return true
    }

    /** Returns false if the withdrawal amount is not positive or the goal is not found. */
    suspend fun withdraw(id: Long, amount: Double): Boolean {
        if (amount <= 0.0) return false
        val goal = db.getById(id) ?: return false
        val newSaved = (goal.savedAmount - amount).coerceAtLeast(0.0)
        // Dropping below the target resets completion to zero, so a later refill stamps a new
        // time.
        val completedAt = if (newSaved < goal.targetAmount) 0L else goal.completedAt
        db.update(goal.copy(savedAmount = newSaved, completedAt = completedAt))
        return true
    }

    fun observeSavingGoals(): Flow<List<SavingGoal>> = db.observeSavingGoals()

    suspend fun insertSavingGoal(goal: SavingGoal): Long = db.insert(goal)

    suspend fun updateSavingGoal(goal: SavingGoal) = db.update(goal)

    suspend fun deleteSavingGoal(goal: SavingGoal) = db.delete(goal)
}
