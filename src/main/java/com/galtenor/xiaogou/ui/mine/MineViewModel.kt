/*
 * Mine tab and settings state: the settings preferences, bill export/import, clearing all bills,
 * password change and account deletion (the server removes the cloud backup with the account once
 * it accepts the password; then the local data goes).
 */
package com.galtenor.xiaogou.ui.mine

import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.ViewModel
import com.galtenor.xiaogou.data.auth.AuthRepository
import com.galtenor.xiaogou.data.backup.PersonalBackupRepository
import com.galtenor.xiaogou.data.model.Transaction
import com.galtenor.xiaogou.data.repository.TransactionRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow

@HiltViewModel
class MineViewModel @Inject constructor(
    val repository: TransactionRepository,
    private val authRepository: AuthRepository,
    private val backupRepository: PersonalBackupRepository,
    @ApplicationContext val context: Context,
) : ViewModel() {

    val settings: SharedPreferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE)
    val reportCacheCleared = MutableStateFlow(false)
    val accountOperationState = MutableStateFlow(DeleteState())
    val changePasswordState = MutableStateFlow(ChangePasswordState())

    suspend fun getAllTransactions(): List<Transaction> = repository.transactionDao.getAll()

    suspend fun importTransactions(records: List<Transaction>): Int {
        records.forEach { repository.addTransaction(it.copy(id = 0)) }
        return records.size
    }

    suspend fun deleteAllTransactions() = repository.deleteAllTransactions()

    suspend fun changePassword(oldPassword: String, newPassword: String, confirmPassword: String) {
        changePasswordState.value = ChangePasswordState(loading = true)
        val result = authRepository.changePassword(oldPassword, newPassword, confirmPassword)
        changePasswordState.value = if (result.success) ChangePasswordState(success = true) else ChangePasswordState(error = result.message)
    }

    suspend fun deleteAccount(password: String) {
        accountOperationState.value = DeleteState(loading = true)
        val result = authRepository.deleteAccount(password)
        accountOperationState.value = if (result.success) DeleteState(success = true) else DeleteState(error = result.message)
    }
}
