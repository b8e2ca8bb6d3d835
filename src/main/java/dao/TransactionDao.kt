/* Room DAO of the transactions table; implemented by settlement.TransactionDaoImpl. */
package dao

import androidx.paging.PagingSource
import app.data.dao.TypeAmount
import com.galtenor.xiaogou.data.model.Transaction
import com.galtenor.xiaogou.data.repository.DailyTotal
import kotlinx.coroutines.flow.Flow

interface TransactionDao {
    fun observeAll(): Flow<List<Transaction>>
    suspend fun getAll(): List<Transaction>
    suspend fun count(): Int
    fun getTransactionsForAccount(accountId: Long, start: String, end: String): Flow<List<Transaction>>
    fun getTransactionsBetweenWithMult(start: String, end: String): Flow<List<Transaction>>
    fun getTypeAmounts(start: String, end: String, accountId: Long): Flow<List<TypeAmount>>
    fun observeDailySummaries(start: String, end: String, accountId: Long, hasCategories: Int, categories: List<String>): Flow<List<DailyTotal>>
    fun getTransactionById(id: Long): Flow<Transaction?>
    suspend fun getById(id: Long): Transaction?
    suspend fun getRecentNotes(category: String, type: String): List<String>
    suspend fun getRecentSubCategories(category: String, type: String): List<String>
    suspend fun getFrequentAmounts(type: String): List<Double>
    fun observeNetBetween(start: String, end: String): Flow<Double>
    fun observeBillDates(from: String, to: String): Flow<List<String>>
    fun search(keyword: String?, category: String?, type: String?, from: String, to: String, accountNames: List<String>?,
               remarkContains: String?, creatorId: String?, order: Int): PagingSource<Int, Transaction>
    suspend fun insert(transaction: Transaction): Long
    suspend fun update(transaction: Transaction)
    suspend fun delete(transaction: Transaction)
    suspend fun deleteById(id: Long)
    suspend fun renameCategory(newName: String, oldName: String): Int
    suspend fun deleteAll()
}
