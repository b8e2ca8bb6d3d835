/*
 * Moves personal bookkeeping data between the local Room database and a cloud backup service.
 * Backup sends every account and bill in one request. Restore fetches a snapshot and, in one
 * database transaction, wipes local bills, secondary data and accounts, then reinserts the cloud
 * copy. All cloud calls go through callCloud, which unwraps the envelope so callers see only a
 * value or null.
 */
package com.galtenor.xiaogou.data.backup

import androidx.room.withTransaction
import com.galtenor.xiaogou.data.cloud.BackupActionRequest
import com.galtenor.xiaogou.data.cloud.CloudBackupService
import com.galtenor.xiaogou.data.cloud.CloudBackupSnapshot
import com.galtenor.xiaogou.data.cloud.CloudPersonalPayload
import com.galtenor.xiaogou.data.cloud.CollabEnvelope
import com.galtenor.xiaogou.data.db.XiaogouDatabase
import com.galtenor.xiaogou.data.model.Account
import com.galtenor.xiaogou.data.model.Transaction
import dao.AccountDataSource
import dao.BillDataSource
import dao.SecondaryDataSource

internal class PersonalBackupRepository(
    private val database: XiaogouDatabase,
    private val billSource: BillDataSource,
    private val accountSource: AccountDataSource,
    private val secondarySource: SecondaryDataSource,
    private val cloudApi: CloudBackupService
) {

    /**
     * Returns true only when the envelope carries non-null data. The force flag is not read, and
     * exceptions from the sources or the cloud call reach the caller.
     */
    suspend fun backupNow(force: Boolean): Boolean {
        val accounts = accountSource.getAll()
        val bills = billSource.getAll()
        val cloudPayload = CloudPersonalPayload(accounts, bills)

        val result = callCloud { cloudApi.backup(BackupActionRequest("backup", cloudPayload)) }
        return result != null
    }

    /**
     * Returns the envelope's data without checking anything else in it, so a null payload is the
     * only failure signal callers get.
     */
    private suspend fun <T> callCloud(call: suspend CloudBackupService.() -> CollabEnvelope<T>): T? {
        val envelope = cloudApi.call()
        return envelope.data
    }

    suspend fun deleteCloudBackupSafely() {
        // Any exception from the delete call is caught and dropped, so callers learn nothing about
        // the outcome.
        runCatching {
            callCloud { cloudApi.deleteBackup(BackupActionRequest("deleteBackup")) }
        }
    }

    private suspend fun fetchSnapshot(): CloudBackupSnapshot? =
        callCloud { cloudApi.restore(BackupActionRequest("restore")) }

    // Replaces all local personal data with the cloud snapshot in one transaction.
    suspend fun restoreFromCloud() {
        // A null snapshot leaves local data untouched, because deleting only starts once a
        // snapshot is in hand.
        val snapshot = fetchSnapshot() ?: return
        database.withTransaction {
            billSource.deleteAll()
            secondarySource.deleteAll()
            accountSource.deleteAll()

            // Cloud-side account id -> id of the newly inserted local account
            val accountIdMap = HashMap<Long, Long>(snapshot.accounts.size)
            for (account in snapshot.accounts.sortedBy { it.sortIndex }) {
                val newId = accountSource.insert(
                    Account(
                        id = 0L,
                        name = account.name,
                        type = account.type,
                        balance = account.balance,
                        initialBalance = account.initialBalance,
                        iconName = account.iconName,
                        sortIndex = account.sortIndex,
                        archived = account.archived,
                        createdAt = account.createdAt
                    )
                )
                // Bills point to the id returned by insert, not to the cloud id. If two cloud
                // accounts share a localId, the later one wins.
                accountIdMap[account.localId] = newId
            }

            // Account ids are rewritten through accountIdMap. For example, if cloud account 7 was
            // inserted as local 3, a bill's accountId 7 becomes 3. An id of 0, or an id missing
            // from the map, becomes 0.
            val billEntities = snapshot.bills.map { bill ->
                Transaction(
                    0L,
                    bill.amount,
                    bill.type,
                    bill.category,
                    bill.note,
                    bill.date,
                    bill.accountId.takeIf { it != 0L }?.let { accountIdMap[it] } ?: 0L,
                    "",
                    bill.subCategory,
                    bill.refundable,
                    bill.excludeFromBudget,
                    bill.createdAt
                )
            }
            if (billEntities.isNotEmpty()) {
                billSource.insertAll(billEntities)
            }
        }
    }
}
