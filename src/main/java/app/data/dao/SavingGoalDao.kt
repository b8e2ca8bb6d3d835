/* Room DAO of the saving_goals table; implemented by app.listeners.CollabLedgerDao (kind 13). */
package app.data.dao

import com.galtenor.xiaogou.data.model.SavingGoal
import kotlinx.coroutines.flow.Flow

interface SavingGoalDao {
    fun observeSavingGoals(): Flow<List<SavingGoal>>
    suspend fun getById(id: Long): SavingGoal?
    suspend fun insert(goal: SavingGoal): Long
    suspend fun update(goal: SavingGoal)
    suspend fun delete(goal: SavingGoal)
}
