/* Room DAO of the collab_bills table; implemented by bills.CollabBillDao. */
package app.data.dao

import com.galtenor.xiaogou.data.collab.CollabBill
import kotlinx.coroutines.flow.Flow

interface BillDao {
    suspend fun getBillsByLedger(ledgerId: String): List<CollabBill>
    fun observeBillsInRange(ledgerId: String, start: String, end: String): Flow<List<CollabBill>>
    suspend fun getBill(id: String): CollabBill?
    fun observeBill(id: String): Flow<CollabBill?>
    suspend fun countPendingSync(ledgerId: String): Int
    suspend fun pendingBills(ledgerId: String): List<CollabBill>
    suspend fun countBillsByCreator(ledgerId: String, userId: String): Int
    suspend fun insertBill(bill: CollabBill)
    suspend fun updateBill(bill: CollabBill)
    suspend fun deleteById(id: String)
    suspend fun markNotPending(id: String)
    suspend fun deleteBillsByLedger(ledgerId: String)
}
