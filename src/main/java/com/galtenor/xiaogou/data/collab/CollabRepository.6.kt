/*
 * Keeps collaborative ledgers in local DAOs in step with a cloud service for budget changes,
 * settlement revocation and background sync. setLedgerBudget writes the new budget locally first
 * and records it in inFlight, then calls the cloud. On success it stores the server's value. On
 * any failure it restores the earlier budget through rollbackBudget and returns a user-facing
 * message. Operation-log entries are written only after a change has been applied.
 */
package com.galtenor.xiaogou.data.collab

import android.content.Context
import com.google.gson.Gson
import com.galtenor.xiaogou.data.auth.AuthRepository
import com.galtenor.xiaogou.data.cloud.CloudCollabService
import com.galtenor.xiaogou.data.cloud.CloudCreateLedgerData
import dao.CollabBillDao
import app.listeners.CollabLedgerDao
import dao.CollabMemberDao
import app.data.dao.CollabSettlementDao
import dao.OperationLogDao
import dao.SyncJobDao
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.R0_2
import kotlinx.coroutines.launch
import logging.AppLog

class CollabRepository(
    appContext: Context,
    private val ledgerDao: CollabLedgerDao,
    private val billDao: CollabBillDao,
    private val memberDao: CollabMemberDao,
    private val syncJobDao: SyncJobDao,
    private val operationLogDao: OperationLogDao,
    private val settlementDao: CollabSettlementDao,
    private val cloudApi: CloudCollabService,
    private val authRepository: AuthRepository
) {

    private val context = appContext
    private val gson = Gson()
    /**
     * SupervisorJob keeps one failed launched sync from cancelling the scope or its other
     * children.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    // 云端账本互斥锁，按账本 id 索引
    private val locks = ConcurrentHashMap<String, Any>()

    /** 账本账单变化通知流 */
    val billUpdates = R0_2<String>()

    // 正在提交到云端的预算，按账本 id 索引
    private val inFlight = ConcurrentHashMap<String, Double>()

    /**
     * 撤销还款：status='revoked'，operation_log 留痕。
     */
    suspend fun revokeSettlement(ledgerId: String, settlementId: String) {
        // Returns silently when the settlement is missing, belongs to another ledger or is already
        // revoked, so repeat calls write no second log entry.
        val s = settlementDao.findById(settlementId) ?: return
        if (s.ledgerId != ledgerId) return
        if (s.status == "revoked") return
        settlementDao.markRevoked(settlementId)
        logOperation(
            ledgerId,
            "settle_revoke",
            "撤销还款记录：${s.fromUserName} → ${s.toUserName} ¥${"%.2f".format(s.amount)}"
        )
    }

    suspend fun rollbackBudget(ledgerId: String, previous: Double) {
        // The in-flight marker is cleared even when the ledger no longer exists and the early
        // return below skips the restore.
        inFlight.remove(ledgerId)
        val ledger = ledgerDao.findLedger(ledgerId) ?: return
        ledgerDao.updateLedger(ledger.copy(monthlyBudget = previous))
    }

    /** 已登录且账本 id 有效时，在后台同步该账本。 */
    fun scheduleSync(ledgerId: String) {
        // Skips sync when no user id is set or the ledger id is blank.
        if (LedgerModeStore.userId.isBlank() || ledgerId.isBlank()) return

        scope.launch {
            syncLedger(ledgerId)
        }
    }

    /**
     * Returns null on success, otherwise a message to show the user.
     */
    suspend fun setLedgerBudget(ledgerId: String, newBudget: Double): String? {
        val ledger = ledgerDao.findLedger(ledgerId) ?: return ERR_NOT_FOUND
        if (!canEditBills(ledger.myRole)) return ERR_NOT_ADMIN
        // Captured before the optimistic write so every failure path can restore it.
        val previous = ledger.monthlyBudget
        ledgerDao.updateLedger(ledger.copy(monthlyBudget = newBudget))
        inFlight[ledgerId] = newBudget
        return try {
            val data: CloudCreateLedgerData = callCloud { api -> api.setLedgerBudget(ledgerId, newBudget) }
            // Re-reads the row so the write uses the latest ledger, not the copy read before the
            // network call. If the server echoes a null budget, newBudget is kept: 500.0 stays
            // 500.0.
            val current = ledgerDao.findLedger(ledgerId)
            if (current != null) {
                ledgerDao.updateLedger(current.copy(monthlyBudget = data.ledger.monthlyBudget ?: newBudget))
            }
            inFlight.remove(ledgerId)
            logOperation(
                ledgerId,
                "ledger_update",
                "将本月预算设为 ¥" + String.format("%.2f", newBudget)
            )
            null
        } catch (e: CloudCollabException) {
            rollbackBudget(ledgerId, previous)
            e.message ?: ERR_GENERIC
        } catch (e: IOException) {
            rollbackBudget(ledgerId, previous)
            // Timeouts, unreachable hosts and other I/O errors map to three distinct messages.
            val msg = when (e) {
                is SocketTimeoutException -> ERR_NET_TIMEOUT
                is UnknownHostException, is ConnectException -> ERR_NET_OFFLINE
                else -> ERR_NET_OTHER
            }
            msg
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            AppLog.error()
            rollbackBudget(ledgerId, previous)
            ERR_GENERIC
        }
    }

    companion object {
        private const val ERR_GENERIC = "服务器繁忙，请稍后再试"
        private const val ERR_NOT_FOUND = "账本不存在"
        private const val ERR_NOT_ADMIN = "仅创建者或管理员可以修改账本预算"
        private const val ERR_NET_TIMEOUT = "网络较慢，请求超时了，请稍后重试"
        private const val ERR_NET_OFFLINE = "网络未连接，请检查网络后重试"
        private const val ERR_NET_OTHER = "网络异常，请检查网络后稍后重试"
    }
}
