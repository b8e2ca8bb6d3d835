/* Room DAO of the collab_operation_logs table; implemented by bindings.CollabOperationLogDaoImpl. */
package dao

import com.galtenor.xiaogou.data.collab.CollabOperationLog
import kotlinx.coroutines.flow.Flow

interface CollabOperationLogDao {
    fun observeOperationLogs(ledgerId: String): Flow<List<CollabOperationLog>>
    suspend fun insertOperationLog(log: CollabOperationLog)
    suspend fun deleteForLedger(ledgerId: String)
}
