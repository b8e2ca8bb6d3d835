/*
 * Records settlements between ledger members in the local settlement table and syncs a
 * collaborative ledger's bills with the cloud. Each settlement call inserts one record per
 * transfer, stamps it with the current user from LedgerModeStore and then writes an operation log
 * entry. Sync pushes local bills first and then pulls remote ones, under a per-ledger mutex, and
 * publishes progress and errors through the changes state flow. syncCurrentLedger checks
 * collaborative mode and the current ledger id, then runs the sync on the IO dispatcher.
 */
package com.galtenor.xiaogou.data.collab

import android.content.Context
import com.galtenor.xiaogou.data.cloud.CloudCollabService
import com.galtenor.xiaogou.data.db.XiaogouDatabase
import java.io.IOException
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.roundToLong
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import logging.AppLog

class CollabRepository(private val context: Context) {
    private val ledgerDao = XiaogouDatabase.get(context).ledgerDao()
    private val billDao   = XiaogouDatabase.get(context).billDao()
    private val memberDao = XiaogouDatabase.get(context).memberDao()
    private val inviteDao = XiaogouDatabase.get(context).settlementDao()
    private val database  = XiaogouDatabase.get(context).collabSettlementDao()
    private val cloudService = CloudCollabService

    // One lock per ledger so syncs of the same ledger never overlap.
    private val ledgerMutexes = ConcurrentHashMap<String, Mutex>()

    /**
     * Holds the latest sync state for observers: syncBills sets isSyncing when it starts and ends
     * by writing either a success timestamp or an error code and message.
     */
    val changes = MutableStateFlow(SyncStatus())

    // ─── Settlement and sync ─────────────────────────────────────────────────

    /** Records every outstanding transfer of the ledger as settled and logs the total. */
    suspend fun settleAll(ledgerId: String) {
        val transfers = calculateSettlement(ledgerId)
        // With nothing outstanding, nothing is inserted and no log entry is written.
        if (transfers.isEmpty()) return
        transfers.forEach { t ->
            database.insert(CollabSettlement(
                id = UUID.randomUUID().toString(),
                ledgerId = ledgerId,
                fromMemberId = t.fromId,
                fromMemberName = t.fromName,
                toMemberId = t.toId,
                toMemberName = t.toName,
                amount = t.amount,
                note = "全部结清",
                createdByUserId = LedgerModeStore.userId,
                createdByName = LedgerModeStore.userAccount
            ))
        }
        val totalAmount = transfers.sumOf { it.amount }
        logOperation(ledgerId, "settle", "全部标记已结算，共 ${transfers.size} 笔，合计 ¥${"%.2f".format(totalAmount)}")
    }

    /**
     * Marks a single transfer as settled. The amount is rounded to cents;
     * transfers that round to zero or less are ignored.
     */
    suspend fun settlePair(
        ledgerId: String,
        fromMemberId: String,
        fromMemberName: String,
        toMemberId: String,
        toMemberName: String,
        amount: Double,
        note: String
    ) {
        // Rounds to cents through a whole number of cents, e.g. 12.346 becomes 1234.6, then 1235,
        // then 12.35; 0.004 becomes 0.0 and is skipped by the next check.
        val rounded = (amount * 100).roundToLong() / 100.0
        if (rounded <= 0.0) return
        database.insert(CollabSettlement(
            id = UUID.randomUUID().toString(),
            ledgerId = ledgerId,
            fromMemberId = fromMemberId,
            fromMemberName = fromMemberName,
            toMemberId = toMemberId,
            toMemberName = toMemberName,
            amount = rounded,
            note = note.trim(),
            createdByUserId = LedgerModeStore.userId,
            createdByName = LedgerModeStore.userAccount
        ))
        val detail = buildString {
            append("$fromMemberName 向 $toMemberName 还款 ¥${"%.2f".format(rounded)}")
            // The suffix is added only for a non-blank note, and it uses the trimmed text that was
            // stored in the record.
            if (note.isNotBlank()) append("（${note.trim()}）")
        }
        logOperation(ledgerId, "settle", detail)
    }

    suspend fun syncBills(ledgerId: String) {
        if (LedgerModeStore.userId.isBlank()) return
        if (ledgerId.isBlank()) return
        // ConcurrentHashMap's getOrPut inserts atomically, so concurrent callers for the same
        // ledger share one Mutex, while different ledgers can sync in parallel.
        val mutex = ledgerMutexes.getOrPut(ledgerId) { Mutex() }
        mutex.withLock {
            // Clears the previous error at the start, so observers never see an old error while a
            // new sync is running.
            changes.value = changes.value.copy(isSyncing = true, lastError = null, lastErrorMessage = null)
            try {
                // Number of local bills the server refused to accept.
                val rejectedCount = pushDirtyBills(ledgerId)
                // The pull still runs when some bills were rejected; those rejections are reported
                // only after it finishes. An exception from either step skips the rest and goes to
                // the catch blocks.
                pullRemoteBills(ledgerId)
                if (rejectedCount > 0) {
                    changes.value = changes.value.copy(
                        isSyncing = false,
                        lastError = "PUSH_REJECTED",
                        lastErrorMessage = "$rejectedCount 笔账单同步被拒绝（可能已被删除或没有权限）"
                    )
                } else {
                    // Replaces the whole status, not a copy, so nothing from earlier states is
                    // kept except the new sync time.
                    changes.value = SyncStatus(lastSyncedAt = System.currentTimeMillis())
                }
            } catch (e: CloudCollabException) {
                changes.value = changes.value.copy(isSyncing = false, lastError = e.code, lastErrorMessage = e.message)
                // Not being a member and a missing ledger are logged at info level; every other
                // cloud error code is logged as a warning with the ledger id.
                if (e.code != "NOT_MEMBER" && e.code != "LEDGER_NOT_FOUND") AppLog.warn(ledgerId)
                else AppLog.info()
            } catch (e: IOException) {
                changes.value = changes.value.copy(isSyncing = false, lastError = "NETWORK", lastErrorMessage = e.message)
                AppLog.warn(ledgerId)
            } catch (e: Exception) {
                changes.value = changes.value.copy(isSyncing = false, lastError = "UNKNOWN", lastErrorMessage = e.message)
                AppLog.warn(ledgerId)
            }
        }
    }

    suspend fun syncCurrentLedger() {
        if (!LedgerModeStore.isCollaborative()) return
        val id = LedgerModeStore.ledgerIdFlow.value
        if (id.isBlank()) return
        // The mode and id checks run on the caller's context; only the sync itself moves to the IO
        // dispatcher.
        withContext(Dispatchers.IO) { syncBills(id) }
    }

    companion object {
        val PUSH_REJECT_CODES = setOf("BAD_BILL", "FORBIDDEN", "BILL_DELETED")
    }
}
