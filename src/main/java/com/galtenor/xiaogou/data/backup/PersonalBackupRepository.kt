/*
 * Backs up and restores the signed-in user's personal bills and accounts through the cloud backup
 * service. backupNow reads every local transaction and account, builds a compact fingerprint of
 * them and uploads a CloudPersonalPayload unless the fingerprint matches the one stored for this
 * user. restoreFromCloud fetches the snapshot, writes it inside a Room transaction and then stores
 * a fresh fingerprint, so an immediate non-forced backup is skipped. Every network call goes
 * through callCloud, which refreshes the token first and turns transport, HTTP and envelope
 * failures into PersonalBackupException with a code and a user-facing message.
 */
package com.galtenor.xiaogou.data.backup

import android.content.Context
import android.os.CancellationSignal
import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import androidx.room.withTransaction
import com.google.gson.Gson
import com.galtenor.xiaogou.data.auth.AuthExpiredException
import com.galtenor.xiaogou.data.auth.AuthRepository
import com.galtenor.xiaogou.data.cloud.BackupActionRequest
import com.galtenor.xiaogou.data.cloud.CloudBackupService
import com.galtenor.xiaogou.data.cloud.CloudBackupSnapshot
import com.galtenor.xiaogou.data.cloud.CloudErrorBody
import com.galtenor.xiaogou.data.cloud.CloudPersonalAccount
import com.galtenor.xiaogou.data.cloud.CloudPersonalBill
import com.galtenor.xiaogou.data.cloud.CloudPersonalPayload
import com.galtenor.xiaogou.data.cloud.CollabEnvelope
import com.galtenor.xiaogou.data.collab.CollabUtil
import com.galtenor.xiaogou.data.db.XiaogouDatabase
import com.galtenor.xiaogou.data.model.Account
import com.galtenor.xiaogou.data.model.Transaction
import com.galtenor.xiaogou.util.AppPrefs
import app.data.dao.AccountDao
import app.data.dao.TransactionQuery
import dao.TransactionDao
import dao.TransferDao
import settlement.TransactionDaoImpl
import retrofit2.HttpException
import timber.log.Timber
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlin.math.roundToLong

class PersonalBackupRepository(
    private val appContext: Context,
    private val database: XiaogouDatabase,
    private val dbHolder: TransactionDao,
    private val accountSource: AccountDao,
    private val billSource: TransferDao,
    private val cloudApi: CloudBackupService,
    private val authRepository: AuthRepository
) {
    private val gson = Gson()

    /**
     * Throws NOT_LOGGED_IN when the session flag is false or the stored user id is blank.
     * Otherwise it returns whatever the service's data field holds for this user id.
     */
    suspend fun fetchSnapshot(): CloudBackupSnapshot? {
        if (!isLoggedIn() || currentUserId().isBlank()) {
            throw PersonalBackupException("NOT_LOGGED_IN", "请先登录后再使用云备份")
        }
        return callCloud { it.restore(BackupActionRequest("restore")) }
    }

    /**
     * With force set to false, an unchanged fingerprint returns a BackupSuccess with skipped set
     * to true and sends no request. With force set to true, it always uploads.
     */
    suspend fun backupNow(force: Boolean): BackupSuccess {
        if (!isLoggedIn() || currentUserId().isBlank()) {
            throw PersonalBackupException("NOT_LOGGED_IN", "请先登录后再使用云备份")
        }
        val bills = loadTransactions()
        val accounts = accountSource.getAccounts()
        // The fingerprint comes from the same lists that are uploaded, so the stored value
        // describes exactly what reached the server.
        val fingerprint = fingerprint(bills, accounts)
        if (!force) {
            // Skip the upload when local data is unchanged since the last backup
            val lastFingerprint = appContext.applicationContext.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
                .getString("backup_last_fp_${currentUserId()}", "")
            // A missing stored value is treated as no match. A computed fingerprint always begins
            // with "b", so it never equals the fallback.
            if (fingerprint == (lastFingerprint ?: "")) {
                val uid = currentUserId()
                // The skipped result reports the last recorded backup time, or 0 if none was ever
                // stored, together with the current local counts.
                return BackupSuccess(
                    appContext.applicationContext.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
                        .getLong("backup_last_at_$uid", 0L),
                    bills.size,
                    accounts.size,
                    true
                )
            }
        }
        // Fields are copied one to one from each local Transaction and Account.
        val payload = CloudPersonalPayload(
            bills = bills.map { bill ->
                CloudPersonalBill(
                    localId = bill.id,
                    amount = bill.amount,
                    type = bill.type,
                    category = bill.category,
                    note = bill.note,
                    date = bill.date,
                    accountId = bill.accountId,
                    subCategory = bill.subCategory,
                    refundable = bill.refundable,
                    excludeFromBudget = bill.excludeFromBudget,
                    createdAt = bill.createdAt
                )
            },
            accounts = accounts.map { account ->
                CloudPersonalAccount(
                    localId = account.id,
                    name = account.name,
                    type = account.type,
                    balance = account.balance,
                    initialBalance = account.initialBalance,
                    iconName = account.iconName,
                    sortIndex = account.sortIndex,
                    archived = account.archived,
                    createdAt = account.createdAt
                )
            }
        )
        val result = callCloud {
            it.backup(BackupActionRequest("backup", payload))
        }
        // Uses the server's updatedAt when it is positive. Otherwise it falls back to the device
        // clock.
        val backupAt = result.updatedAt.takeIf { it > 0L } ?: System.currentTimeMillis()
        val uid = currentUserId()
        AppPrefs.getPrefs(appContext).edit().putLong("backup_last_at_$uid", backupAt).apply()
        // The fingerprint is saved only after the upload succeeds. A failed call throws before
        // this point, so the next non-forced backup still uploads.
        AppPrefs.saveBackupFingerprint(appContext, currentUserId(), fingerprint)
        return BackupSuccess(backupAt, result.billCount, result.accountCount, false)
    }

    suspend fun restoreFromCloud(): RestoreSuccess {
        // An absent snapshot and one with no bills and no accounts both fail with NO_SNAPSHOT, so
        // nothing is written for an empty backup.
        val snapshot = fetchSnapshot() ?: throw PersonalBackupException("NO_SNAPSHOT", "云端没有可恢复的备份")
        if (snapshot.bills.isEmpty() && snapshot.accounts.isEmpty()) {
            throw PersonalBackupException("NO_SNAPSHOT", "云端没有可恢复的备份")
        }
        // withTransaction commits the whole restore or, when restoreSnapshot throws, rolls it
        // back, which keeps the local tables from being left half-written.
        database.withTransaction {
            dbHolder.deleteAll()
            billSource.deleteAll()
            accountSource.deleteAll()
            // Cloud-side account id -> id of the newly inserted local account
            val accountIdMap = HashMap<Long, Long>(snapshot.accounts.size)
            for (account in snapshot.accounts.sortedBy { it.sortIndex }) {
                accountIdMap[account.localId] = accountSource.insert(
                    Account(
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
            }
            // A bill's cloud account id is rewritten to the new local id; 0 or an unknown id gives 0.
            for (bill in snapshot.bills) {
                dbHolder.insert(
                    Transaction(
                        0L, bill.amount, bill.type, bill.category, bill.note, bill.date,
                        bill.accountId.takeIf { it != 0L }?.let { accountIdMap[it] } ?: 0L,
                        "", bill.subCategory, bill.refundable, bill.excludeFromBudget, bill.createdAt
                    )
                )
            }
        }
        val restoredAt = System.currentTimeMillis()
        val uid = currentUserId()
        // Stores the snapshot's server time separately from the local restore time written on the
        // next line.
        AppPrefs.getPrefs(appContext).edit().putLong("backup_restored_snapshot_$uid", snapshot.updatedAt).apply()
        AppPrefs.getPrefs(appContext).edit().putLong("backup_last_at_$uid", restoredAt).apply()
        val bills = loadTransactions()
        val accounts = accountSource.getAccounts()
        // Recomputed from the rows actually in the database after the restore, not from the
        // snapshot lists.
        val localFingerprint = fingerprint(bills, accounts)
        AppPrefs.saveBackupFingerprint(appContext, currentUserId(), localFingerprint)
        if (snapshot.bills.isNotEmpty()) {
            appContext.applicationContext.getSharedPreferences(
                "app_settings",
                Context.MODE_PRIVATE
            ).edit().putBoolean("local_ever_had_personal_data", true).apply()
        }
        return RestoreSuccess(snapshot.updatedAt, snapshot.bills.size, snapshot.accounts.size)
    }

    /**
     * Does nothing when logged out. Any PersonalBackupException or other failure from the delete
     * is caught and not rethrown.
     */
    suspend fun deleteCloudBackupSafely() {
        if (!isLoggedIn()) return
        runCatching {
            callCloud { it.deleteBackup(BackupActionRequest("deleteBackup")) }
        }.onFailure {
            Timber.w(it)
        }
    }

    @Suppress("UNCHECKED_CAST")
    private suspend fun loadTransactions(): List<Transaction> {
        // The cast throws ClassCastException when the holder is not the Room implementation.
        val dao = dbHolder as TransactionDaoImpl
        // The query has no bind arguments, so the count is 0, and it reads every row of the
        // transactions table.
        val query = RoomSQLiteQuery.acquire("SELECT * FROM transactions", 0)
        val signal = CancellationSignal()
        // The false argument tells Room not to wrap the read in its own transaction. The
        // cancellation signal lets coroutine cancellation abort the query.
        return CoroutinesRoom.execute(
            dao.database,
            false,
            signal,
            TransactionQuery(
                dao,
                query,
                1
            )
        ) as List<Transaction>
    }

    private fun isLoggedIn(): Boolean {
        return appContext.getSharedPreferences("user_session", Context.MODE_PRIVATE).getBoolean("logged_in", false)
    }

    private fun currentUserId(): String {
        return appContext.getSharedPreferences("user_session", Context.MODE_PRIVATE).getString("user_id", "") ?: ""
    }

    // Refreshes the session, runs the request and maps transport, HTTP and envelope errors
    private suspend fun <T> callCloud(block: suspend (CloudBackupService) -> CollabEnvelope<T>): T {
        try {
            // Runs before every request. An AuthExpiredException becomes AUTH_EXPIRED and the
            // request is never sent.
            authRepository.ensureValidAccessToken()
        } catch (expired: AuthExpiredException) {
            throw PersonalBackupException("AUTH_EXPIRED", expired.message ?: "登录已过期，请重新登录")
        }
        val envelope = try {
            block(cloudApi)
        } catch (error: IOException) {
            // Only IOException subtypes reach this mapping, for example a SocketTimeoutException
            // yields the timeout message with code NETWORK.
            val message = when (error) {
                is SocketTimeoutException -> "网络较慢，请求超时了，请稍后重试"
                is UnknownHostException, is ConnectException -> "网络未连接，请检查网络后重试"
                else -> "网络异常，请检查网络后稍后重试"
            }
            throw PersonalBackupException("NETWORK", message)
        } catch (error: HttpException) {
            // A missing, empty or malformed error body ends up as null here. The code then comes
            // from CollabUtil.appendInt with the status and the HTTP_ prefix, and the message
            // falls back to the generic busy text.
            val body = try {
                gson.fromJson(error.response()?.errorBody()?.string(), CloudErrorBody::class.java)
            } catch (e: Exception) {
                null
            }
            throw PersonalBackupException(
                body?.code ?: CollabUtil.appendInt(error.code(), "HTTP_"),
                body?.message?.takeIf { it.isNotBlank() } ?: "备份服务繁忙，请稍后再试"
            )
        }
        // A response with HTTP success can still fail at this check. A null code is reported as
        // SERVER_ERROR, and a blank message is replaced with the generic one.
        if (envelope.code != "OK") {
            throw PersonalBackupException(
                envelope.code ?: "SERVER_ERROR",
                envelope.message?.takeIf { it.isNotBlank() } ?: "备份服务繁忙，请稍后再试"
            )
        }
        @Suppress("UNCHECKED_CAST")
        return envelope.data as T
    }

    companion object {
        // Summary of local data: counts, latest bill time, amount sums in cents and content hashes
        private fun fingerprint(bills: List<Transaction>, accounts: List<Account>): String {
            // Amounts are rounded to whole cents before summing, for example 12.34 and 5.5 give
            // 1234 + 550 = 1784. Two bills with latest createdAt 1000 plus one account at 3.2 give
            // "b2@1000#1784~<hash>|a1@320~<hash>". The hashes cover every uploaded field, so
            // changing a note, category, date or account also changes the fingerprint.
            val billSum = bills.sumOf { (it.amount * 100).roundToLong() }
            val billMax = bills.maxOfOrNull { it.createdAt } ?: 0L
            val accountSum = accounts.sumOf { (it.balance * 100).roundToLong() }
            val billHash = bills.map { listOf(it.id, it.amount, it.type, it.category, it.note, it.date, it.accountId, it.subCategory, it.refundable, it.excludeFromBudget, it.createdAt) }.hashCode()
            val accountHash = accounts.map { listOf(it.id, it.name, it.type, it.balance, it.initialBalance, it.iconName, it.sortIndex, it.archived, it.createdAt) }.hashCode()
            return "b${bills.size}@$billMax#$billSum~$billHash|a${accounts.size}@$accountSum~$accountHash"
        }
    }
}
