/* Room DAO of the transfers table; implemented by app.listeners.CollabLedgerDao (kind 14). */
package dao

import com.galtenor.xiaogou.data.model.Transfer
import kotlinx.coroutines.flow.Flow

interface TransferDao {
    fun getTransfersForAccount(accountId: Long, start: String, end: String): Flow<List<Transfer>>
    suspend fun getTransferOnce(id: Long): Transfer?
    suspend fun insert(transfer: Transfer): Long
    suspend fun delete(transfer: Transfer)
    suspend fun deleteAll()
}
