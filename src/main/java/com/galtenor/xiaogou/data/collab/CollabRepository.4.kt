/*
 * Pushes a ledger's pending bills to the cloud one at a time, and reconciles the cloud's ledger
 * list and metadata into the local DAOs. pushDirtyBills writes the cloud's acknowledged fields
 * back only if the local row did not change during the call. For deleted bills it removes both the
 * row and its stored files. refreshMyLedgers reconciles every returned ledger before syncing each
 * one's detail. The refresh paths return early when LedgerModeStore has no user, and they log
 * errors instead of throwing them.
 */
package com.galtenor.xiaogou.data.collab

import android.content.Context
import com.galtenor.xiaogou.data.auth.AuthRepository
import com.galtenor.xiaogou.data.cloud.CloudLedgerDto
import com.galtenor.xiaogou.util.AppUtils
import app.data.dao.BillDao
import app.data.dao.LedgerDao
import app.data.dao.MemberDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext
import logging.AppLogger
import java.util.concurrent.ConcurrentHashMap

class CollabRepository {
    private val context: Context
    private val ledgerDao: LedgerDao
    private val billDao: BillDao
    private val memberDao: MemberDao
    private val auth: AuthRepository

    private val locks = ConcurrentHashMap<String, Any>()
    private val stateFlow: MutableStateFlow<*>
    private val extraStateFlow: MutableStateFlow<*>
    private val inFlight = ConcurrentHashMap<String, Double>()

    /** 逐条推送一个账簿的 dirty 账单；成功 rebase 修订号并清 pendingSync。返回本轮确定性失败数。 */
    suspend fun pushDirtyBills(ledgerId: String): Int {
        // Counts only bills dropped for a fatal cloud code. Any other cloud error is rethrown,
        // which ends the loop and leaves later bills pending.
        var failed = 0
        // 该账簿待同步的账单，按创建时间升序
        for (bill in billDao.pendingBills(ledgerId)) {
            try {
                val ack = callCloud { it.pushBill(bill) }
                if (bill.deleted) {
                    // 仅当推送期间本地行未变（updatedAt 相同且仍待同步）时才删
                    val cur = billDao.findBillById(bill.id)
                    // Comparing updatedAt and pendingSync with the copy read before the push means
                    // an edit made meanwhile keeps the row pending. It is then pushed again next
                    // round instead of being overwritten or removed.
                    if (cur != null && cur.updatedAt == bill.updatedAt && cur.pendingSync) {
                        billDao.deleteById(bill.id)
                        // 行删除成功后再删文件
                        AppUtils.deleteStoredFiles(context, AppUtils.splitNonBlank(bill.imagePath))
                    }
                } else {
                    // 仅当推送期间本地行未变（updatedAt 相同且仍待同步）时才回写
                    val cur = billDao.findBillById(bill.id)
                    if (cur != null && cur.updatedAt == bill.updatedAt && cur.pendingSync) {
                        // 以云端回显的修订号与付款人字段为准，并清 pendingSync
                        billDao.updateBill(
                            bill.copy(
                                updatedAt = ack.bill.updatedAt,
                                payerId = ack.bill.payerId,
                                payerName = ack.bill.payerName,
                                splitDetails = ack.bill.splitDetails,
                                pendingSync = false,
                                deleted = false
                            )
                        )
                    }
                }
            } catch (e: CloudCollabException) {
                // BILL_DELETED matches before the FATAL_CODES branch, so it deletes the bill and
                // is never counted as failed.
                when (e.code) {
                    "BILL_DELETED" -> {
                        // 服务端说已删：无条件删（幂等）
                        billDao.deleteById(bill.id)
                        AppUtils.deleteStoredFiles(context, AppUtils.splitNonBlank(bill.imagePath))
                    }
                    in FATAL_CODES -> { billDao.markNotPending(bill.id); failed++; AppLogger.warn(e.code, bill.id) }
                    else -> throw e
                }
            }
        }
        return failed
    }

    /** 把服务端账簿元数据 reconcile 到本地。 */
    suspend fun reconcileLedger(l: CloudLedgerDto, serverRole: String) {
        val existing = ledgerDao.findLedger(l.id)
        if (existing != null) {
            // A value in inFlight for this ledger wins over the server's, and a null server budget
            // reads as 0.0. For example, inFlight 500.0 with server 300.0 and local 300.0 writes
            // 500.0 locally.
            val serverBudget = inFlight[l.id] ?: (l.monthlyBudget ?: 0.0)
            if (serverBudget != existing.monthlyBudget) {
                ledgerDao.updateLedger(existing.copy(monthlyBudget = serverBudget))
            }
        } else {
            // A ledger not found locally is inserted with the given role.
            ledgerDao.insertLedgerTransaction(l.toCollabLedger(serverRole))
        }
    }

    /** 静默后台刷新当前协作账簿。 */
    suspend fun refreshCurrentLedgerMetaSilently() {
        if (!LedgerModeStore.isCollaborative) return
        val ledgerId = LedgerModeStore.ledgerIdFlow.value
        if (ledgerId.isBlank()) return
        // Runs on the IO dispatcher, and only in collaborative mode with a non-blank ledger id.
        withContext(Dispatchers.IO) { refreshLedgerDetail(ledgerId) }
    }

    suspend fun refreshLedgerDetail(ledgerId: String) {
        if (LedgerModeStore.userId.isBlank()) return
        try {
            syncLedgerDetail(ledgerId)
        } catch (e: Exception) {
            // Failures are only logged, so callers never see them.
            AppLogger.error()
        }
    }

    suspend fun refreshMyLedgers() {
        if (LedgerModeStore.userId.isBlank()) return
        try {
            wipeLocalCollabOnce()
            val data = callCloud { it.myLedgers() }
            for (l in data.ledgers) {
                // The role comes from the server's roles map. If it is absent, the current user is
                // "owner" when they own the ledger, else "member".
                reconcileLedger(l, data.roles[l.id] ?: if (l.ownerId == LedgerModeStore.userId) "owner" else "member")
            }
            for (l in data.ledgers) {
                try {
                    // A failure in one ledger's detail is logged, and the loop continues with the
                    // rest.
                    syncLedgerDetail(l.id)
                } catch (e: Exception) {
                    AppLogger.error(l.id)
                }
                clearLocalLedger(l.id)
            }
        } catch (e: Exception) {
            AppLogger.error()
        }
    }

    companion object {
        val FATAL_CODES = setOf(
            "BAD_BILL",
            "FORBIDDEN",
            "BILL_DELETED",
        )
    }
}
