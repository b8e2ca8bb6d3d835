/*
 * Exposes the stored saving goals as LiveData and forwards every write to SavingGoalRepository
 * inside viewModelScope. Each write launches a coroutine, awaits the repository call and then runs
 * onDone, so callers such as the edit sheet close only after the write has returned.
 */
package com.galtenor.xiaogou.ui.wish

import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.galtenor.xiaogou.data.model.SavingGoal
import com.galtenor.xiaogou.data.repository.SavingGoalRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class SavingGoalViewModel @Inject constructor(
    private val repository: SavingGoalRepository
) : ViewModel() {

    /**
     * asLiveData collects the repository flow only while the LiveData has active observers.
     */
    val goals = repository.observeSavingGoals().asLiveData()

    fun save(goal: SavingGoal, onDone: () -> Unit) {
        viewModelScope.launch {
            // id 为 0 表示新目标
            if (goal.id == 0L) repository.insertSavingGoal(goal) else repository.updateSavingGoal(goal)
            // Runs on viewModelScope's main dispatcher after the write; if the repository call
            // throws, onDone is skipped.
            onDone()
        }
    }

    fun delete(goal: SavingGoal, onDone: () -> Unit) {
        viewModelScope.launch {
            repository.deleteSavingGoal(goal)
            onDone()
        }
    }

    /**
     * The id and amount are passed through unchanged, with no check in this class.
     */
    fun deposit(id: Long, amount: Double, onDone: () -> Unit = {}) {
        viewModelScope.launch {
            repository.deposit(id, amount)
            onDone()
        }
    }

    fun withdraw(id: Long, amount: Double, onDone: () -> Unit = {}) {
        viewModelScope.launch {
            repository.withdraw(id, amount)
            onDone()
        }
    }
}
