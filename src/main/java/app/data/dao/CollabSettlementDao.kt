/* Room DAO of the collab_settlements table; implemented by app.listeners.CollabLedgerDao (kind 12). */
package app.data.dao

import com.galtenor.xiaogou.data.collab.CollabSettlement
import kotlinx.coroutines.flow.Flow

interface CollabSettlementDao {
    suspend fun findById(id: String): CollabSettlement?
    fun observeSettlements(ledgerId: String): Flow<List<CollabSettlement>>
    suspend fun getSettlements(ledgerId: String, status: String): List<CollabSettlement>
    suspend fun insert(settlement: CollabSettlement)
    suspend fun markRevoked(id: String)
    suspend fun deleteSettlementsByLedger(ledgerId: String)
}
