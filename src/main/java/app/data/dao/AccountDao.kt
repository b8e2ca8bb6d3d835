/* Room DAO of the accounts table; implemented by AccountDaoImpl. */
package app.data.dao

import com.galtenor.xiaogou.data.model.Account
import kotlinx.coroutines.flow.Flow

interface AccountDao {
    fun observeActiveAccounts(): Flow<List<Account>>
    suspend fun getAccounts(): List<Account>
    suspend fun count(): Int
    fun observeById(id: Long): Flow<Account?>
    suspend fun nextSortIndex(): Int
    suspend fun insert(account: Account): Long
    suspend fun update(account: Account)
    suspend fun delete(account: Account)
    suspend fun adjustBalance(accountId: Long, delta: Double)
    suspend fun updateSortIndex(sortIndex: Int, id: Long)
    suspend fun deleteAll()
    suspend fun resetBalances()
}
