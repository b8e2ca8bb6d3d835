/* Room DAO of the collab_ledgers table; implemented by app.listeners.CollabLedgerDao (kind 11). */
package app.data.dao

import com.galtenor.xiaogou.data.collab.CollabLedger
import kotlinx.coroutines.flow.Flow

interface LedgerDao {
    fun observeLedgers(): Flow<List<CollabLedger>>
    suspend fun getLedger(id: String): CollabLedger?
    fun observeLedger(id: String): Flow<CollabLedger?>
    suspend fun insertLedger(ledger: CollabLedger)
    suspend fun updateLedger(ledger: CollabLedger)
    suspend fun deleteLedger(id: String)
}
