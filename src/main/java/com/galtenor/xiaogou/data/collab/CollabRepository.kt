/*
 * Applies local rules to collaborative ledgers and builds requests for the cloud collaboration
 * service. Archiving and monthly totals read and write the local ledger and bill DAOs directly.
 * The request builders only return suspend lambdas, which a caller must later run against a
 * CloudCollabService.
 */
package com.galtenor.xiaogou.data.collab

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import com.google.gson.Gson
import com.galtenor.xiaogou.data.auth.AuthExpiredException
import com.galtenor.xiaogou.data.auth.AuthRepository
import com.galtenor.xiaogou.data.cloud.CloudBillDto
import com.galtenor.xiaogou.data.cloud.CloudCodeData
import com.galtenor.xiaogou.data.cloud.CloudCollabService
import com.galtenor.xiaogou.data.cloud.CloudCreateLedgerData
import com.galtenor.xiaogou.data.cloud.CloudErrorBody
import com.galtenor.xiaogou.data.cloud.CloudInviteData
import com.galtenor.xiaogou.data.cloud.CloudJoinData
import com.galtenor.xiaogou.data.cloud.CloudLedgerDetailData
import com.galtenor.xiaogou.data.cloud.CloudLedgerDto
import com.galtenor.xiaogou.data.cloud.CloudMemberDto
import com.galtenor.xiaogou.data.cloud.CloudRemoveMemberData
import com.galtenor.xiaogou.data.cloud.CollabActionRequest
import com.galtenor.xiaogou.data.cloud.CollabEnvelope
import com.galtenor.xiaogou.util.AppUtils
import com.galtenor.xiaogou.util.CategoryLabels
import app.data.dao.BillDao
import app.data.dao.CollabSettlementDao
import app.data.dao.LedgerDao
import dao.CollabInviteDao
import dao.CollabMemberDao
import dao.CollabOperationLogDao
import java.io.IOException
import java.math.BigDecimal
import java.math.RoundingMode
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.UUID
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.roundToLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.json.JSONObject
import retrofit2.HttpException
import timber.log.Timber

/**
 * 协作账本的远端操作封装。
 */
class CollabRepository(
    private val appContext: Context,
    val ledgerDao: LedgerDao,
    val billDao: BillDao,
    val memberDao: CollabMemberDao,
    val inviteDao: CollabInviteDao,
    private val operationLogDao: CollabOperationLogDao,
    private val settlementDao: CollabSettlementDao,
    private val cloudApi: CloudCollabService,
    private val authRepository: AuthRepository
) {
    suspend fun archiveLedger(uuid: String) {
        // An unknown uuid returns quietly, and so does a ledger whose role is not "owner".
        ledgerDao.getLedger(uuid)?.let { ledger ->
            if (ledger.myRole == "owner") {
                // This flips the flag, so a second call unarchives the ledger.
                ledgerDao.updateLedger(ledger.copy(archived = !ledger.archived))
            }
        }
    }
    enum class LeaveResult {
        OK, IS_OWNER, NOT_MEMBER, NOT_FOUND
    }

    // Sums expense bills in the range that are not excluded from the budget
    suspend fun getMonthExpense(ledgerId: String, startDate: String, endDate: String): Double {
        // first() reads one snapshot of the flow instead of watching it, and a range with no bills
        // gives 0.0.
        return billDao.observeBillsInRange(ledgerId, startDate, endDate).first()
            .filter { it.type == "expense" && !it.excludeFromBudget }
            .sumOf { it.amount }
    }

    /**
     * Nothing is sent until the returned lambda is invoked.
     */
    fun createLedgerRequest(name: String, description: String, color: String): suspend (CloudCollabService) -> CollabEnvelope<CloudCreateLedgerData> {
        return { it.createLedger(CollabActionRequest(action = "createLedger", name = name, description = description, color = color)) }
    }

    fun createInviteRequest(ledgerId: String, maxUses: Int): suspend (CloudCollabService) -> CollabEnvelope<CloudInviteData> {
        return {
            // maxUses is clamped, so 0 is sent as 1 and 20000 as 9999.
            it.createInvite(
                CollabActionRequest(
                    action = "createInvite",
                    ledgerId = ledgerId,
                    maxUses = maxUses.coerceIn(1, 9999),
                )
            )
        }
    }
    /*
     * Sends collaborative-ledger actions through a caller-supplied CloudCollabService and returns its
     * CollabEnvelope unchanged. Each method builds one CollabActionRequest whose action string names
     * the operation. These helpers hold no state, so each call uses whichever service instance the
     * caller passes in.
     */

    /**
     * Only ledgerId and targetUserId are set on the request; the constructor's defaults fill every
     * other field.
     */
    suspend fun removeMember(
        service: CloudCollabService,
        ledgerId: String,
        targetUserId: String
    ): CollabEnvelope<CloudRemoveMemberData> =
        service.removeMember(
            CollabActionRequest(
                action = "removeMember",
                ledgerId = ledgerId,
                targetUserId = targetUserId
            )
        )

    /**
     * The code to revoke goes in the request's code field, and the reply is typed as
     * CloudCodeData.
     */
    suspend fun revokeInviteCode(
        service: CloudCollabService,
        ledgerId: String,
        code: String
    ): CollabEnvelope<CloudCodeData> =
        service.revokeInvite(
            CollabActionRequest(
                action = "revokeInvite",
                ledgerId = ledgerId,
                code = code
            )
        )

    /**
     * The budget is passed on as given, with no range check here; the reply reuses the
     * CloudCreateLedgerData type.
     */
    suspend fun setLedgerBudgetData(
        service: CloudCollabService,
        ledgerId: String,
        budget: Double
    ): CollabEnvelope<CloudCreateLedgerData> =
        service.updateLedger(
            CollabActionRequest(
                action = "updateLedger",
                ledgerId = ledgerId,
                monthlyBudget = budget
            )
        )

    /*
     * Pulls a shared ledger's bills from the cloud page by page, applies each one locally, and keeps a
     * per-ledger time cursor so later pulls fetch only newer changes. The cursor and the time of the
     * last full pull are stored in the private "collab_sync" SharedPreferences, under keys ending in
     * the ledger id. Each bill goes through applyRemoteBill, and its result decides whether the bill
     * moves the cursor forward or holds it back. The companion object holds stateless helpers for role
     * checks, display labels and conversion of cloud ledgers.
     */
    /**
     * The sync state stays mutable only inside this class; callers observe it through the
     * read-only billUpdates.
     */
    private val changes = MutableStateFlow(SyncState())
    val billUpdates: StateFlow<SyncState> = changes
    private val cache = ConcurrentHashMap<String, Any>()

    /**
     * 分页拉取某本账本的云端账单并逐条应用到本地；距上次全量拉取满 6 小时则从头拉取。
     * 最多拉取 20 页；同步游标不会越过应用失败的最早一条账单。
     */
    suspend fun pullRemoteBills(ledgerId: String) {
        val prefs = appContext.getSharedPreferences("collab_sync", Context.MODE_PRIVATE)
        val now = System.currentTimeMillis()
        // 21,600,000 ms is six hours; with no stored time the default 0 makes a ledger's first
        // pull a full one.
        val fullSync = now - prefs.getLong("bill_full_at_$ledgerId", 0L) >= 21_600_000L
        var since = if (fullSync) 0L else prefs.getLong("bill_since_$ledgerId", 0L)
        if (fullSync) {
            // Recording the start time and a zeroed cursor up front means an interrupted full pull
            // is not repeated for six hours; the next pull resumes from whatever cursor the page
            // loop saved.
            prefs.edit().putLong("bill_full_at_$ledgerId", now).putLong("bill_since_$ledgerId", 0L).apply()
        }
        // maxApplied tracks the newest applied updatedAt and minFailed the oldest failed one;
        // Long.MAX_VALUE means nothing has failed yet.
        var maxApplied = since
        var minFailed = Long.MAX_VALUE
        val startSince = since
        repeat(20) {
            val data = callCloud { pullBillsData(ledgerId, since, it) }
            for (bill in data.bills) {
                if (billWrites.withLock { applyRemoteBill(bill) }) {
                    if (bill.updatedAt > maxApplied) maxApplied = bill.updatedAt
                } else if (bill.updatedAt < minFailed) {
                    minFailed = bill.updatedAt
                }
            }
            if (!data.hasMore) {
                // On the last page, an empty result lets the server time move the cursor forward
                // but never behind what was applied; otherwise the newest applied time is used.
                val cursor = when {
                    data.bills.isNotEmpty() -> maxApplied
                    data.serverTime > 0L -> maxOf(data.serverTime, maxApplied)
                    else -> maxApplied
                }
                // Example: since is 100, bills at 150 and 200 apply, and one at 120 fails; cursor
                // is 200 and next is min(200, max(119, 100)) = 119, so the failed bill is fetched
                // again on the next pull.
                val next = if (minFailed != Long.MAX_VALUE) {
                    minOf(cursor, (minFailed - 1L).coerceAtLeast(startSince))
                } else {
                    cursor
                }
                prefs.edit()
                    .putLong("bill_since_$ledgerId", next.coerceAtLeast(startSince))
                    .putLong("bill_full_at_$ledgerId", now)
                    .apply()
                return
            }
            // The next page asks for bills after the newest one applied so far; the cursor saved
            // after every page stays below the oldest failed bill.
            since = maxApplied
            prefs.edit().putLong("bill_since_$ledgerId", if (minFailed != Long.MAX_VALUE) minOf(since, (minFailed - 1L).coerceAtLeast(startSince)) else since).apply()
        }
    }

    /*
     * Pushes a ledger's pending bills to the cloud one at a time, and reconciles the cloud's ledger
     * list and metadata into the local DAOs. pushDirtyBills writes the cloud's acknowledged fields
     * back only if the local row did not change during the call. For deleted bills it removes both the
     * row and its stored files. refreshMyLedgers reconciles every returned ledger before syncing each
     * one's detail. The refresh paths return early when LedgerModeStore has no user, and they log
     * errors instead of throwing them.
     */

    /** 逐条推送一个账簿的 dirty 账单；成功 rebase 修订号并清 pendingSync。返回本轮确定性失败数。 */
    suspend fun pushDirtyBills(ledgerId: String): Int {
        // Counts only bills dropped for a fatal cloud code. Any other cloud error is rethrown,
        // which ends the loop and leaves later bills pending.
        var failed = 0
        // 该账簿待同步的账单，按创建时间升序
        for (bill in billDao.pendingBills(ledgerId)) {
            try {
                val ack = callCloud { pushBillAck(bill, it) }
                billWrites.withLock {
                    if (bill.deleted) {
                        // 仅当推送期间本地行未变（updatedAt 相同且仍待同步）时才删
                        val cur = billDao.getBill(bill.id)
                        // Comparing updatedAt and pendingSync with the copy read before the push means
                        // an edit made meanwhile keeps the row pending. It is then pushed again next
                        // round instead of being overwritten or removed.
                        if (cur != null && cur.updatedAt == bill.updatedAt && cur.pendingSync) {
                            billDao.deleteById(bill.id)
                            // 行删除成功后再删文件
                            AppUtils.deleteStoredFiles(context, AppUtils.splitStoredList(bill.imagePath))
                        }
                    } else {
                        // 仅当推送期间本地行未变（updatedAt 相同且仍待同步）时才回写
                        val cur = billDao.getBill(bill.id)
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
                }
            } catch (e: CloudCollabException) {
                // BILL_DELETED matches before the FATAL_CODES branch, so it deletes the bill and
                // is never counted as failed.
                when (e.code) {
                    "BILL_DELETED" -> {
                        // 服务端说已删：无条件删（幂等）
                        billDao.deleteById(bill.id)
                        AppUtils.deleteStoredFiles(context, AppUtils.splitStoredList(bill.imagePath))
                    }
                    in FATAL_CODES -> { billDao.markNotPending(bill.id); failed++; Timber.w(e, bill.id) }
                    else -> throw e
                }
            }
        }
        return failed
    }

    /** 把服务端账簿元数据 reconcile 到本地。 */
    suspend fun reconcileLedger(l: CloudLedgerDto, serverRole: String) {
        val existing = ledgerDao.getLedger(l.id)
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
            ledgerDao.insertLedger(toCollabLedger(l, serverRole))
        }
    }

    /** 静默后台刷新当前协作账簿。 */
    suspend fun refreshCurrentLedgerMetaSilently() {
        if (!LedgerModeStore.isCollaborative()) return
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
            Timber.e(e)
        }
    }

    suspend fun refreshMyLedgers() {
        if (LedgerModeStore.userId.isBlank()) return
        try {
            wipeLocalCollabOnce()
            val data = callCloud { refreshMyLedgersData(it) }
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
                    Timber.e(e, l.id)
                }
                scheduleSync(l.id)
            }
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    /*
     * Handles removing members, renaming ledgers and revoking invite codes for shared ledgers. Each
     * operation first reads the ledger and checks roles against the locally stored ledger and member
     * rows. It returns early with a Failed state, false or nothing when the ledger is missing or the
     * role does not qualify. Remote changes go through callCloud, and local deletes and operation-log
     * entries happen only after that call returns without throwing.
     */

    private val _state = MutableStateFlow<CollabState>(CollabStateLoading.INSTANCE)
    private val inFlightActions = ConcurrentHashMap<String, Deferred<Any?>>()

    /**
     * Returns Failed with a message for any rejected or failed step; on success it returns Loading
     * after clearing the local copy of the ledger.
     */
    suspend fun removeMember(ledgerId: String, userId: String, deleteBills: Boolean): CollabState {
        val ledger = ledgerDao.getLedger(ledgerId) ?: return Failed(ERR_NOT_FOUND)

        val member = memberDao.getMember(ledgerId, userId)
        // The self check runs before the role checks, so removing yourself fails even when no
        // local member row exists.
        if (userId == LedgerModeStore.userId) {
            return Failed("不能移除自己，请使用退出账本功能")
        }
        if (member?.role == "owner") {
            return Failed("不能移除账本创建者")
        }
        // Without a local member row the role check is skipped. An owner may remove any non-owner,
        // while an admin may remove only a member or viewer. For example, an admin removing
        // another admin fails here.
        if (member != null) {
            val myRole = ledger.myRole
            val targetRole = member.role
            val permissionOk = if (myRole == "owner") {
                targetRole != "owner"
            } else {
                myRole == "admin" && (targetRole == "member" || targetRole == "viewer")
            }
            if (!permissionOk) {
                return Failed("你没有权限移除该成员")
            }
        }

        // Only the cloud call is guarded; local cleanup runs once it has succeeded.
        try {
            callCloud { api -> removeMember(api, ledgerId, userId) }
        } catch (e: CloudCollabException) {
            // A cloud error's own message is shown; the busy message is used only when that
            // message is null.
            return Failed(e.message ?: COLLAB_SERVER_BUSY_MESSAGE)
        } catch (e: IOException) {
            Timber.e(e)
            // SocketTimeoutException maps to the timeout message, UnknownHostException and
            // ConnectException to the no-connection message, and any other IOException to the
            // generic network message.
            return Failed(
                when (e) {
                    is SocketTimeoutException -> COLLAB_NETWORK_TIMEOUT_MESSAGE
                    is UnknownHostException, is ConnectException -> COLLAB_NETWORK_UNAVAILABLE_MESSAGE
                    else -> COLLAB_NETWORK_ERROR_MESSAGE
                }
            )
        } catch (e: CancellationException) {
            // Cancellation is rethrown rather than reported as a failure; this catch must stay
            // ahead of the catch-all Exception.
            throw e
        } catch (e: Exception) {
            Timber.e(e)
            return Failed(COLLAB_SERVER_BUSY_MESSAGE)
        }

        memberDao.deleteMember(ledgerId, userId)

        // Only non-deleted bills created by the removed user are purged, so bills from other
        // members remain.
        if (deleteBills) {
            billDao.getBillsByLedger(ledgerId)
                .filter { it.createdBy == userId && !it.deleted }
                .forEach { tombstoneBill(it) }
        }

        // Falls back to a generic label when no local member row was found.
        val displayName = member?.let { resolveDisplayName(ledgerId, it.userId, it.userName) } ?: "该成员"
        logOperation(ledgerId, "member_remove", "移除了成员 $displayName")

        scheduleSync(ledgerId)
        return CollabStateLoading.INSTANCE
    }

    suspend fun renameLedger(ledgerId: String, newName: String) {
        val ledger = ledgerDao.getLedger(ledgerId) ?: return
        // Returns silently if the ledger is missing or canEditBills rejects the role; the rename
        // is made only locally, with no cloud call.
        if (!canManageLedger(ledger.myRole)) return
        ledgerDao.updateLedger(ledger.copy(name = newName))
    }

    suspend fun revokeInviteCode(ledgerId: String, code: String): Boolean {
        val ledger = ledgerDao.getLedger(ledgerId) ?: return false
        if (!canManageMembers(ledger.myRole)) return false
        // The invite must exist locally, otherwise this returns false without contacting the
        // cloud.
        val inv = inviteDao.getInvite(code) ?: return false

        return try {
            callCloud { api -> revokeInviteCode(api, ledgerId, code) }

            // The local invite is deleted and the revoke is logged only after the cloud call
            // succeeds; any exception leaves the local invite in place and yields false.
            inviteDao.deleteInvite(inv)
            logOperation(ledgerId, "invite_revoke", "撤销了邀请码 $code")
            true
        } catch (e: Exception) {
            Timber.e(e)
            false
        }
    }

    /*
     * Keeps collaborative ledgers in local DAOs in step with a cloud service for budget changes,
     * settlement revocation and background sync. setLedgerBudget writes the new budget locally first
     * and records it in inFlight, then calls the cloud. On success it stores the server's value. On
     * any failure it restores the earlier budget through rollbackBudget and returns a user-facing
     * message. Operation-log entries are written only after a change has been applied.
     */

    private val context = appContext
    private val gson = Gson()
    /**
     * SupervisorJob keeps one failed launched sync from cancelling the scope or its other
     * children.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    // 云端账本互斥锁，按账本 id 索引
    private val locks = ConcurrentHashMap<String, Any>()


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
        val ledger = ledgerDao.getLedger(ledgerId) ?: return
        ledgerDao.updateLedger(ledger.copy(monthlyBudget = previous))
    }

    /** 已登录且账本 id 有效时，在后台同步该账本。 */
    fun scheduleSync(ledgerId: String) {
        // Skips sync when no user id is set or the ledger id is blank.
        if (LedgerModeStore.userId.isBlank() || ledgerId.isBlank()) return

        scope.launch {
            syncBills(ledgerId)
        }
    }

    /**
     * Returns null on success, otherwise a message to show the user.
     */
    suspend fun setLedgerBudget(ledgerId: String, newBudget: Double): String? {
        val ledger = ledgerDao.getLedger(ledgerId) ?: return ERR_NOT_FOUND
        if (!canManageLedger(ledger.myRole)) return ERR_NOT_ADMIN
        // Captured before the optimistic write so every failure path can restore it.
        val previous = ledger.monthlyBudget
        ledgerDao.updateLedger(ledger.copy(monthlyBudget = newBudget))
        inFlight[ledgerId] = newBudget
        return try {
            val data: CloudCreateLedgerData = callCloud { api -> setLedgerBudgetData(api, ledgerId, newBudget) }
            // Re-reads the row so the write uses the latest ledger, not the copy read before the
            // network call. If the server echoes a null budget, newBudget is kept: 500.0 stays
            // 500.0.
            val current = ledgerDao.getLedger(ledgerId)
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
            withContext(NonCancellable) { rollbackBudget(ledgerId, previous) }
            throw e
        } catch (e: Exception) {
            Timber.e(e)
            rollbackBudget(ledgerId, previous)
            ERR_GENERIC
        }
    }

    /*
     * Records settlements between ledger members in the local settlement table and syncs a
     * collaborative ledger's bills with the cloud. Each settlement call inserts one record per
     * transfer, stamps it with the current user from LedgerModeStore and then writes an operation log
     * entry. Sync pushes local bills first and then pulls remote ones, under a per-ledger mutex, and
     * publishes progress and errors through the changes state flow. syncCurrentLedger checks
     * collaborative mode and the current ledger id, then runs the sync on the IO dispatcher.
     */

    // One lock per ledger so syncs of the same ledger never overlap.
    private val ledgerMutexes = ConcurrentHashMap<String, Mutex>()

    // Held by each local bill write and by each sync step that checks a local row and then writes
    // it, so a local edit or tombstone never lands between that check and its write and gets lost.
    private val billWrites = Mutex()


    // ─── Settlement and sync ─────────────────────────────────────────────────

    /** Records every outstanding transfer of the ledger as settled and logs the total. */
    suspend fun settleAll(ledgerId: String) {
        val transfers = calculateSettlement(ledgerId)
        // With nothing outstanding, nothing is inserted and no log entry is written.
        if (transfers.isEmpty()) return
        transfers.forEach { t ->
            settlementDao.insert(CollabSettlement(
                id = UUID.randomUUID().toString(),
                ledgerId = ledgerId,
                fromUserId = t.fromId,
                fromUserName = t.fromName,
                toUserId = t.toId,
                toUserName = t.toName,
                amount = t.amount,
                note = "全部结清",
                settledBy = LedgerModeStore.userId,
                settledByName = LedgerModeStore.userAccount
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
        settlementDao.insert(CollabSettlement(
            id = UUID.randomUUID().toString(),
            ledgerId = ledgerId,
            fromUserId = fromMemberId,
            fromUserName = fromMemberName,
            toUserId = toMemberId,
            toUserName = toMemberName,
            amount = rounded,
            note = note.trim(),
            settledBy = LedgerModeStore.userId,
            settledByName = LedgerModeStore.userAccount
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
            changes.value = changes.value.copy(syncing = true, errorCode = null, errorMessage = null)
            try {
                // Number of local bills the server refused to accept.
                val rejectedCount = pushDirtyBills(ledgerId)
                // The pull still runs when some bills were rejected; those rejections are reported
                // only after it finishes. An exception from either step skips the rest and goes to
                // the catch blocks.
                pullRemoteBills(ledgerId)
                if (rejectedCount > 0) {
                    changes.value = changes.value.copy(
                        syncing = false,
                        errorCode = "PUSH_REJECTED",
                        errorMessage = "$rejectedCount 笔账单同步被拒绝（可能已被删除或没有权限）"
                    )
                } else {
                    // Replaces the whole status, not a copy, so nothing from earlier states is
                    // kept except the new sync time.
                    changes.value = SyncState(lastSuccessAt = System.currentTimeMillis())
                }
            } catch (e: CloudCollabException) {
                changes.value = changes.value.copy(syncing = false, errorCode = e.code, errorMessage = e.message)
                // Not being a member and a missing ledger are logged at info level; every other
                // cloud error code is logged as a warning with the ledger id.
                if (e.code != "NOT_MEMBER" && e.code != "LEDGER_NOT_FOUND") Timber.w(e, ledgerId)
                else Timber.i(e)
            } catch (e: IOException) {
                changes.value = changes.value.copy(syncing = false, errorCode = "NETWORK", errorMessage = e.message)
                Timber.w(e, ledgerId)
            } catch (e: Exception) {
                changes.value = changes.value.copy(syncing = false, errorCode = "UNKNOWN", errorMessage = e.message)
                Timber.w(e, ledgerId)
            }
        }
    }

    /** While host is started, syncs the current collaborative ledger every AUTO_SYNC_INTERVAL_MS. */
    suspend fun autoSync(host: LifecycleOwner) {
        host.repeatOnLifecycle(Lifecycle.State.STARTED) {
            while (true) {
                syncCurrentLedger()
                delay(AUTO_SYNC_INTERVAL_MS)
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

    /*
     * Keeps the local tables for a collaborative ledger in line with the cloud service, and records
     * bill deletions made on this device. syncLedgerDetail fetches one ledger's detail, reconciles the
     * ledger row, brings the member rows in line with the remote list and rebuilds the invites.
     * tombstoneBill marks a bill as deleted but still pending sync, then logs a readable description.
     * Both read the active ledger and user from LedgerModeStore.
     */


    /** Diagnostics: (ledger name, pending-sync bill count, current [changes] value) */
    suspend fun syncDiagnostics(): Triple<String?, Int, SyncState> {
        // If the ledger is not collaborative or has no id, this returns (null, 0, current
        // changes). A failed lookup gives a null name or a count of 0 instead of throwing.
        if (!LedgerModeStore.isCollaborative()) return Triple(null, 0, changes.value)
        val ledgerId = LedgerModeStore.ledgerIdFlow.value.ifBlank { null } ?: return Triple(null, 0, changes.value)
        val name = try { ledgerDao.getLedger(ledgerId)?.name } catch (_: Throwable) { null }
        val unsynced = try {
            billDao.countPendingSync(ledgerId)
        } catch (_: Throwable) { 0 }
        return Triple(name, unsynced, changes.value)
    }

    suspend fun syncLedgerDetail(ledgerId: String) {
        // The cast throws if callCloud returns any other type, so the sync stops before any local
        // write.
        val detail = callCloud { api -> api.ledgerDetail(CollabActionRequest(action = "ledgerDetail", ledgerId = ledgerId)) } as CloudLedgerDetailData
        reconcileLedger(detail.ledger, detail.myRole)
        val remoteMemberIds = detail.members.map { it.userId }.toSet()
        detail.members.forEach { dto ->
            val local = memberDao.getMember(dto.ledgerId, dto.userId)
            // Only members missing locally are inserted; rows that already exist keep their stored
            // name and role.
            if (local == null) {
                memberDao.insertMember(
                    CollabMember(dto.ledgerId, dto.userId, dto.userName, dto.role, dto.joinedAt ?: 0L)
                )
            }
        }
        // This runs after the inserts, so it deletes only members the server no longer lists.
        memberDao.getMembers(ledgerId).forEach { local ->
            if (local.userId !in remoteMemberIds) memberDao.deleteMember(ledgerId, local.userId)
        }
        val localInvites = inviteDao.getInvites(ledgerId)
        // 保存 invite 旧的 createdBy（后端不返回该字段）
        val oldCreatedByMap = localInvites.associate { it.code to it.createdBy }
        // Invites absent from the response are deleted; the listed ones are replaced in place
        // below, so they never vanish while a revoke looks them up.
        inviteDao.getInvites(ledgerId).filter { old -> detail.invites.none { it.code == old.code } }.forEach { inviteDao.deleteInvite(it) }
        detail.invites.forEach { dto ->
            inviteDao.insertInvite(
                CollabInvite(
                    dto.code, dto.ledgerId,
                    oldCreatedByMap[dto.code] ?: detail.ledger.ownerId,
                    dto.createdAt, dto.expiresAt, dto.usedCount, dto.maxUses
                )
            )
        }
    }

    suspend fun tombstoneBill(bill: CollabBill) {
        val now = System.currentTimeMillis()
        val deleted = bill.copy(
            pendingSync = true,
            deleted = true,
            updatedAt = now
        )
        billWrites.withLock { billDao.updateBill(deleted) }
        val isSelf = deleted.createdBy == LedgerModeStore.userId
        val creatorDisplay = if (isSelf)
            LedgerModeStore.userAccount
        else
            resolveDisplayName(deleted.ledgerId, deleted.createdBy, deleted.createdByName)
        val ledgerId = deleted.ledgerId
        val categoryName = CategoryLabels.getDisplayName(deleted.category)
        val typeLabel = if (deleted.type == "income") "收入" else "支出"
        // Your own bills show as 自己, and a blank creator name shows as 未知成员.
        val who = if (isSelf) "自己" else if (creatorDisplay.isBlank()) "未知成员" else creatorDisplay
        // Two decimals, trailing zeros dropped, zero shown as "0"
        val scaled = BigDecimal(deleted.amount).setScale(2, RoundingMode.HALF_UP)
        // For example, 100 becomes 100.00, then stripTrailingZeros gives 1E+2, and toPlainString
        // prints "100元". An amount of 0.004 rounds to 0.00, and because signum is 0 it prints
        // "0元".
        val amountText = (if (scaled.signum() == 0) BigDecimal.ZERO else scaled.stripTrailingZeros())
            .toPlainString() + "元"
        val description = "删除了" + who + "创建的账单 " + categoryName + " " + typeLabel + " " + amountText
        logOperation(ledgerId, "bill_delete", description)
    }

    /*
     * Applies role-checked changes to a shared ledger's local data: transferring ownership, editing
     * bills and their images, and changing an invite's use limit. Every method first loads the ledger
     * and reads the local user's role from it. It then writes through the DAOs. Bill edits finish by
     * calling clearLocalLedger for that ledger. Invite changes go to CloudCollabService first and are
     * saved locally only after that call succeeds.
     */
    private val recentSyncAt = ConcurrentHashMap<String, Long>()

    /**
     * Returns silently on every refusal (missing ledger, caller not owner, target missing or not
     * admin), so callers cannot tell a refused transfer from a finished one.
     */
    suspend fun transferOwner(ledgerId: String, targetUserId: String) {
        val ledger = ledgerDao.getLedger(ledgerId) ?: return
        if (ledger.myRole != "owner") return
        val target = memberDao.getMember(ledgerId, targetUserId) ?: return
        // Only an admin can take over ownership
        if (target.role != "admin") return
        memberDao.updateMember(target.copy(role = "owner"))
        // The current owner steps down to admin
        val self = memberDao.getMember(ledgerId, LedgerModeStore.userId)
        if (self != null) {
            memberDao.updateMember(self.copy(role = "admin"))
        }
        // Setting myRole to "admin" means later role checks that read ledger.myRole treat the old
        // owner as an admin.
        ledgerDao.updateLedger(
            ledger.copy(
                ownerId = targetUserId,
                ownerName = target.userName,
                myRole = "admin"
            )
        )
        logOperation(ledgerId, "owner_transfer", "将账本所有权转让给了 ${target.userName}")
    }

    suspend fun updateBill(ledgerId: String, billId: String, bill: CollabBill): Boolean {
        val ledger = ledgerDao.getLedger(ledgerId) ?: return false
        val current = billDao.getBill(billId) ?: return false
        // Edit rights depend on both the caller's role and who created the stored bill, not the
        // incoming one.
        if (!canEditBill(ledger.myRole, current.createdBy)) return false
        // The id and ledgerId from the arguments override those in bill, so this call cannot move
        // a bill to another ledger.
        val updated = bill.copy(
            id = billId,
            ledgerId = ledgerId,
            updatedAt = System.currentTimeMillis(),
            pendingSync = true
        )
        billWrites.withLock { billDao.updateBill(updated) }
        // The summary uses the new amount, category and type, not the previous ones.
        logOperation(ledgerId, "bill_update", "修改了账单 ${billSummary(bill.amount, bill.category, bill.type)}")
        scheduleSync(ledgerId)
        return true
    }

    suspend fun updateBillImages(ledgerId: String, billId: String, imagePaths: List<String>): Boolean {
        val ledger = ledgerDao.getLedger(ledgerId) ?: return false
        val current = billDao.getBill(billId) ?: return false
        if (!canEditBill(ledger.myRole, current.createdBy)) return false
        // At most three images are kept, stored as one "|"-separated string
        val limitedPaths = imagePaths.take(3)
        val joined = limitedPaths.joinToString("|")
        // Copying the stored bill keeps every other field unchanged.
        val updated = current.copy(
            imagePath = joined,
            updatedAt = System.currentTimeMillis(),
            pendingSync = true
        )
        billWrites.withLock { billDao.updateBill(updated) }
        scheduleSync(ledgerId)
        return true
    }

    suspend fun updateInviteMaxUses(ledgerId: String, code: String, maxUses: Int): Boolean {
        val ledger = ledgerDao.getLedger(ledgerId) ?: return false
        if (!canManageMembers(ledger.myRole)) return false
        val invite = inviteDao.getInvite(code) ?: return false
        return try {
            val data = callCloud { it.updateInviteLimit(CollabActionRequest(action = "updateInviteLimit", ledgerId = ledgerId, code = code, maxUses = maxUses)) }
            // A null maxUses in the response falls back to the requested value; request 10 with a
            // null response stores 10.
            val updated = invite.copy(maxUses = data.maxUses ?: maxUses)
            inviteDao.updateInvite(updated)
            true
        } catch (e: Exception) {
            Timber.w(e)
            false
        }
    }

    /*
     * Keeps shared-ledger bills, member roles and ledger settings in the local database, and checks
     * each edit against the caller's role stored on the ledger row. Local bill writes are flagged
     * pendingSync and recorded through logOperation. applyRemoteBill merges cloud copies back in, but
     * never over a bill still waiting to upload or one with a newer local timestamp.
     */

    suspend fun addBill(
        ledgerId: String,
        amount: Double,
        type: String,
        category: String,
        note: String,
        date: String,
        subCategory: String = "",
        excludeFromBudget: Boolean = false,
        payerId: String = "",
        payerName: String = "",
        splitDetails: String = "",
        imagePath: String = ""
    ): CollabBill? {
        // A missing ledger or a role without bill-edit rights returns null and writes nothing, so
        // callers must treat null as a rejected add.
        val ledger = ledgerDao.getLedger(ledgerId) ?: return null
        if (!canAddBills(ledger.myRole)) return null
        // Blank payer fields fall back to the current user's id and account. pendingSync = true
        // keeps applyRemoteBill from overwriting this bill until the flag is cleared.
        val bill = CollabBill(
            id = UUID.randomUUID().toString(),
            ledgerId = ledgerId,
            amount = amount,
            type = type,
            category = category,
            note = note,
            date = date,
            subCategory = subCategory,
            excludeFromBudget = excludeFromBudget,
            createdBy = LedgerModeStore.userId,
            createdByName = LedgerModeStore.userAccount,
            payerId = payerId.ifEmpty { LedgerModeStore.userId },
            payerName = payerName.ifEmpty { LedgerModeStore.userAccount },
            splitDetails = splitDetails,
            imagePath = imagePath,
            pendingSync = true
        )
        billDao.insertBill(bill)
        logOperation(ledgerId, "bill_create", "记了一笔 ${billSummary(amount, category, type)}")
        scheduleSync(ledgerId)
        return bill
    }

    suspend fun updateLedgerColor(ledgerId: String, color: String) {
        val ledger = ledgerDao.getLedger(ledgerId) ?: return
        // A role check failure returns silently, so callers cannot tell a rejected colour change
        // from a successful one.
        if (!canManageLedger(ledger.myRole)) return
        ledgerDao.updateLedger(ledger.copy(color = color))
    }

    suspend fun updateMemberRole(ledgerId: String, userId: String, newRole: String) {
        val ledger = ledgerDao.getLedger(ledgerId) ?: return
        val myRole = ledger.myRole
        val target = memberDao.getMember(ledgerId, userId) ?: return
        // The current owner row is never edited here, so an owner can only be replaced through
        // transferOwner.
        if (target.role == "owner") return
        when (myRole) {
            "owner" -> {
                // Promotion to owner is handed to transferOwner and returns early, so this method
                // writes no role-change log for it.
                if (newRole == "owner") {
                    transferOwner(ledgerId, userId)
                    return
                }
                memberDao.updateMember(target.copy(role = newRole))
            }
            "admin" -> {
                // Admins may only change non-admin members and may not grant admin or owner. For
                // example, an admin setting a "member" to "admin" returns with no change.
                if (target.role == "admin") return
                if (newRole == "admin" || newRole == "owner") return
                memberDao.updateMember(target.copy(role = newRole))
            }
            else -> return
        }
        // This log entry is reached only after an updateMember call, because every rejected case
        // returns earlier.
        logOperation(ledgerId, "member_role_change", "将 ${target.userName} 的角色设为${localizeRole(newRole)}")
    }

    suspend fun applyRemoteBill(dto: CloudBillDto): Boolean {
        val local = billDao.getBill(dto.id)
        // false means the remote copy was not applied because a local edit is waiting to upload.
        // true means the copy was handled: applied, skipped as older, or deleted.
        if (local?.pendingSync == true) return false
        // If the local updatedAt is 200 and the remote one is 150, the local row is kept and true
        // is returned. Equal timestamps fall through, and the remote version is written.
        if (local != null && local.updatedAt > dto.updatedAt) return true
        if (dto.deleted) {
            if (local != null) {
                // The row and its stored image files are removed together. A remote deletion with
                // no local row only returns true.
                billDao.deleteById(dto.id)
                AppUtils.deleteStoredFiles(appContext, AppUtils.splitStoredList(local.imagePath))
            }
            return true
        }
        // Local image paths are only kept for bills created by the current user.
        val imagePath = if (dto.createdBy == LedgerModeStore.userId) local?.imagePath.orEmpty() else ""
        // pendingSync is false, so the merged copy is not treated as an unsent local edit.
        billDao.insertBill(CollabBill(
            id = dto.id,
            ledgerId = dto.ledgerId,
            amount = dto.amount,
            type = dto.type,
            category = dto.category,
            note = dto.note,
            date = dto.date,
            subCategory = dto.subCategory,
            excludeFromBudget = dto.excludeFromBudget,
            createdBy = dto.createdBy,
            createdByName = dto.createdByName,
            createdAt = dto.createdAt,
            updatedAt = dto.updatedAt,
            payerId = dto.payerId,
            payerName = dto.payerName,
            splitDetails = dto.splitDetails,
            imagePath = imagePath,
            pendingSync = false,
            false
        ))
        return true
    }

    /*
     * Keeps local collaborative-ledger data for the signed-in user and works out who should pay whom
     * inside one ledger. Every data access goes through the DAOs the repository is built with.
     * wipeLocalCollabOnce compares the current user id with the one saved in the
     * "collab_sync" preferences and deletes every local ledger with its dependent rows when the two
     * differ. calculateSettlement turns expense bills into pairwise debts and nets them per user. It
     * then subtracts active settlement records and pairs debtors with creditors into a short list of
     * transfers. The data classes at the end carry these results.
     */

    // Clears all locally stored collaboration data when the current user differs
    // from the one recorded at the last sync.
    suspend fun wipeLocalCollabOnce() {
        val sp = context.getSharedPreferences("collab_sync", Context.MODE_PRIVATE)
        val lastUid = sp.getString("last_sync_uid", null)
        // Kotlin compares the strings by value, so the wipe runs only when the user has changed
        // since the last recorded sync, including when no uid has been stored yet.
        if (lastUid == LedgerModeStore.userId) return

        // first() takes a single snapshot of the accounts flow instead of collecting it, so the
        // loop ends.
        val ledgersList = ledgerDao.observeLedgers().first()
        ledgersList.forEach { ledger ->
            billDao.deleteBillsByLedger(ledger.id)
            memberDao.deleteMembersByLedger(ledger.id)
            settlementDao.deleteSettlementsByLedger(ledger.id)
            operationLogDao.deleteForLedger(ledger.id)
            inviteDao.deleteInvitesForLedger(ledger.id)
            ledgerDao.deleteLedger(ledger.id)
        }

        // clear() drops every other key in these preferences before the new uid is written, so the
        // next call for the same user returns at once.
        sp.edit().clear().putString("last_sync_uid", LedgerModeStore.userId).apply()
    }

    suspend fun calculateSettlement(ledgerId: String): List<SettlementItem> {
        // 1. Fetch all bills
        val bills = billDao.getBillsByLedger(ledgerId)

        // 2. Fetch members
        val members = memberDao.getMembers(ledgerId)
        // Used only to label transfers, and a user with no member row is shown by raw id.
        val nameMap = members.associate { it.userId to it.userName }

        // 3. Compute pairwise debts
        val debts = mutableMapOf<String, Double>()
        for (bill in bills) {
            if (bill.type == "expense" && bill.splitDetails.isNotEmpty()) {
                // When payerId is empty, the bill's creator is taken as the payer.
                val payerId = bill.payerId.ifEmpty { bill.createdBy }
                // A bill whose splitDetails is not valid JSON adds nothing to the debts.
                try {
                    val splitJson = org.json.JSONObject(bill.splitDetails)
                    val keys = splitJson.keys()
                    while (keys.hasNext()) {
                        val userId = keys.next()
                        val splitAmount = splitJson.optDouble(userId, 0.0)
                        if (splitAmount > 0.0) {
                            // The payer's own share is not a debt. For example, a bill of 90 split
                            // A 30, B 30 and C 30 and paid by A yields "B|A" 30 and "C|A" 30.
                            if (userId != payerId) {
                                // Debtor owes Payer
                                val key = "$userId|$payerId"
                                debts[key] = (debts[key] ?: 0.0) + splitAmount
                            }
                        }
                    }
                } catch (e: Exception) { /* ignore */ }
            }
        }

        // 4. Net balance per user
        val netDebts = mutableMapOf<String, Double>()
        // Negative means the user owes and positive means the user is owed. The example above
        // gives A +60, B −30 and C −30.
        for ((key, amount) in debts) {
            val parts = key.split("|")
            val debtor = parts[0]
            val creditor = parts[1]
            netDebts[debtor] = (netDebts[debtor] ?: 0.0) - amount
            netDebts[creditor] = (netDebts[creditor] ?: 0.0) + amount
        }

        // 5. Apply settlements records
        val activeSettlements = settlementDao.getSettlements(ledgerId, "active")
        for (s in activeSettlements) {
            // A recorded payment from B to A of 30 moves B from −30 to 0 and A from +60 to +30.
            netDebts[s.fromUserId] = (netDebts[s.fromUserId] ?: 0.0) + s.amount
            netDebts[s.toUserId] = (netDebts[s.toUserId] ?: 0.0) - s.amount
        }

        // 6. Simplify transactions
        val creditors = netDebts.filter { it.value > 0.01 }.toMutableMap()
        val debtors = netDebts.filter { it.value < -0.01 }.toMutableMap()

        val result = mutableListOf<SettlementItem>()
        // Each round pairs the largest debt with the largest credit. Whichever of the two is
        // smaller reaches exactly zero and is removed, so the loop ends. In the example, B pays A
        // 30 and then C pays A 30.
        while (debtors.isNotEmpty() && creditors.isNotEmpty()) {
            val debtor = debtors.minByOrNull { it.value }!!
            val creditor = creditors.maxByOrNull { it.value }!!

            val payAmount = minOf(-debtor.value, creditor.value)
            if (payAmount > 0.01) {
                result.add(
                    SettlementItem(
                        amount = Math.round(payAmount * 100) / 100.0,
                        fromId = debtor.key,
                        fromName = nameMap[debtor.key] ?: debtor.key,
                        toId = creditor.key,
                        toName = nameMap[creditor.key] ?: creditor.key
                    )
                )
            }

            debtors[debtor.key] = debtor.value + payAmount
            creditors[creditor.key] = creditor.value - payAmount

            if (Math.abs(debtors[debtor.key]!!) < 0.01) debtors.remove(debtor.key)
            if (Math.abs(creditors[creditor.key]!!) < 0.01) creditors.remove(creditor.key)
        }

        // Amounts are rounded to cents only in the output items, and the running balances stay
        // unrounded.
        return result.sortedByDescending { it.amount }
    }

    /*
     * Repository for collaborative ledgers that joins the cloud collaboration API with local DAO
     * tables. Every cloud request goes through callCloud, which refreshes the access token and turns
     * envelope or HTTP failures into CloudCollabException carrying a code and a user-facing message.
     * Ledger creation writes local rows only after the cloud call returns data. Bill deletion and
     * ledger dissolution work only on local data and silently do nothing when the role check fails.
     * Member display names come from SharedPreferences remarks.
     */

    /** Calls the cloud API and maps failures to [CloudCollabException]. */
    private suspend fun <T> callCloud(
        call: suspend (CloudCollabService) -> CollabEnvelope<T>,
    ): T {
        try {
            // The token is checked before every request, and expiry is reported as AUTH_EXPIRED
            // with the exception message or a default text.
            authRepository.ensureValidAccessToken()
        } catch (e: AuthExpiredException) {
            throw CloudCollabException("AUTH_EXPIRED", e.message ?: "登录已过期，请重新登录")
        }
        // Only HttpException is caught, so a CloudCollabException thrown below passes straight to
        // the caller.
        return try {
            val envelope = call(cloudApi)
            // Success needs both code OK and non-null data, so an OK envelope without data still
            // throws, carrying code OK.
            if (envelope.code == "OK" && envelope.data != null) {
                return envelope.data
            }
            // A missing code becomes SERVER_ERROR, and a null or blank message is replaced by the
            // default busy text.
            throw CloudCollabException(envelope.code ?: "SERVER_ERROR", envelope.message?.takeIf { it.isNotBlank() } ?: COLLAB_SERVER_BUSY_MESSAGE)
        } catch (e: HttpException) {
            // Any failure reading or parsing the error body yields null, so the code falls back to
            // the HTTP status: a 503 with an unreadable body becomes HTTP_503.
            val errBody = try {
                val raw = e.response()?.errorBody()?.string()
                gson.fromJson(raw, CloudErrorBody::class.java)
            } catch (ignored: Exception) {
                null
            }
            throw CloudCollabException(errBody?.code ?: "HTTP_${e.code()}", errBody?.message?.takeIf { it.isNotBlank() } ?: COLLAB_SERVER_BUSY_MESSAGE)
        }
    }

    // ---- ledger ----

    suspend fun createLedger(name: String, description: String, color: String): CollabLedger {
        // Local rows are written only after the cloud call succeeds, so a cloud failure leaves the
        // local database unchanged.
        val data = callCloud(createLedgerRequest(name, description, color))
        val ledger = toCollabLedger(data.ledger, data.myRole)
        ledgerDao.insertLedger(ledger)
        // The creator is stored as a member using the session identity and the server-assigned
        // role, with the join time set to the ledger's creation time.
        memberDao.insertMember(
            CollabMember(
                ledgerId = ledger.id,
                userId = LedgerModeStore.userId,
                userName = LedgerModeStore.userAccount,
                role = data.myRole,
                joinedAt = data.ledger.createdAt,
            ),
        )
        logOperation(ledger.id, "member_join", "创建了账本")
        return ledger
    }


    /**
     * A missing ledger, a missing bill or a role that may not edit the bill makes this return with
     * no change.
     */
    suspend fun deleteBill(ledgerId: String, billId: String) {
        val ledger = ledgerDao.getLedger(ledgerId) ?: return
        val bill = billDao.getBill(billId) ?: return
        // 权限检查
        if (!canEditBill(ledger.myRole, bill.createdBy)) return
        tombstoneBill(bill)
        scheduleSync(ledgerId)
    }

    /**
     * Returns the member's local remark, else [fallbackName], else a placeholder name.
     */
    fun resolveDisplayName(ledgerId: String, userId: String, fallbackName: String): String {
        // Remarks are keyed by both ledger and user, so the same user can carry different remarks
        // in different ledgers.
        val prefs = context.getSharedPreferences("member_remarks", Context.MODE_PRIVATE)
        val remark = prefs.getString("remark_${ledgerId}_$userId", null)
        // A blank remark counts as absent. If both the remark and the fallback are blank, the
        // placeholder name is returned.
        return if (!remark.isNullOrBlank()) remark else fallbackName.ifBlank { "未知成员" }
    }

    suspend fun dissolveLedger(ledgerId: String) {
        // A missing ledger or a role other than owner returns with no change. Dependent rows are
        // deleted before the ledger row itself.
        val ledger = ledgerDao.getLedger(ledgerId) ?: return
        if (ledger.myRole != "owner") return
        billDao.deleteBillsByLedger(ledgerId)
        memberDao.deleteMembersByLedger(ledgerId)
        settlementDao.deleteSettlementsByLedger(ledgerId)
        operationLogDao.deleteForLedger(ledgerId)
        inviteDao.deleteInvitesForLedger(ledgerId)
        ledgerDao.deleteLedger(ledgerId)
    }

    /*
     * Bundles the shared-ledger DAOs and the cloud service behind one API. Most read methods pass DAO
     * flows and lookups straight through. Invite creation reuses a valid local invite when one exists,
     * and otherwise calls the cloud and replaces the stored invites. Member ranking turns one snapshot
     * of expense bills into per-user paid and spent totals. The current user id is read from
     * LedgerModeStore on every access.
     */

    /**
     * A getter rather than a stored value, so each call sees whatever user LedgerModeStore holds
     * at that moment.
     */
    private val userId: String get() = LedgerModeStore.userId

    suspend fun generateInviteCode(ledgerId: String, maxUses: Int): String? {
        val ledger = ledgerDao.getLedger(ledgerId) ?: return null
        // A ledger whose role fails isAdminRole gets null, the same result as a missing ledger.
        if (!canManageMembers(ledger.myRole)) return null
        val now = System.currentTimeMillis()
        // An invite stays active only while unexpired and under its use limit, so usedCount 3 with
        // maxUses 3 is dropped; the newest active code is returned without any cloud call.
        val active = inviteDao.getInvites(ledgerId)
            .filter { it.expiresAt > now && it.usedCount < it.maxUses }
        active.maxByOrNull { it.createdAt }?.let { return it.code }

        val response = callCloud(createInviteRequest(ledgerId, maxUses))
        // Old invites are deleted only after the cloud response arrives, leaving the new invite as
        // the only stored one.
        inviteDao.getInvites(ledgerId).forEach { old ->
            inviteDao.deleteInvite(old)
        }
        inviteDao.insertInvite(
            CollabInvite(
                code = response.invite.code,
                ledgerId = response.invite.ledgerId,
                createdBy = userId,
                createdAt = response.invite.createdAt,
                expiresAt = response.invite.expiresAt,
                usedCount = response.invite.usedCount,
                maxUses = response.invite.maxUses,
            )
        )
        logOperation(ledgerId, "invite_create", "生成了邀请码 ${response.invite.code}")
        return response.invite.code
    }

    /** Bill queries */
    fun observeBill(billId: String): Flow<CollabBill?> = billDao.observeBill(billId)

    fun observeMembers(ledgerId: String): Flow<List<CollabMember>> = memberDao.observeMembers(ledgerId)

    fun observeBillsInRange(ledgerId: String, start: String, end: String): Flow<List<CollabBill>> {
        return billDao.observeBillsInRange(ledgerId, start, end)
    }

    suspend fun getMyRole(ledgerId: String): String? {
        return memberDao.getMember(ledgerId, userId)?.role
    }

    suspend fun fetchLedger(ledgerId: String): CollabLedger? {
        return ledgerDao.getLedger(ledgerId)
    }

    /** Member queries */
    suspend fun getMemberCountMap(): Map<String, Int> {
        // Ledgers with no member rows are absent from the map rather than mapped to zero.
        return memberDao.getAllMembers()
            .groupBy { it.ledgerId }
            .mapValues { it.value.size }
    }

    /** Query who paid how much, who owes how much in a time range */
    suspend fun getMemberRanking(ledgerId: String, startDate: String, endDate: String): List<MemberRank> {
        // Takes a single emission of the range flow, so the ranking is a one-time snapshot.
        val allBills = billDao.observeBillsInRange(ledgerId, startDate, endDate).first()
        val bills = allBills.filter { it.type == "expense" }

        val members = memberDao.getMembers(ledgerId)
        val nameMap = members.associate { it.userId to it.userName }.toMutableMap()
        val roleMap = members.associate { it.userId to it.role }

        val spentMap = HashMap<String, Double>()
        val paidMap = HashMap<String, Double>()
        val countMap = HashMap<String, Int>()

        for (bill in bills) {
            // When payerId is empty the bill's creator is treated as payer, and the name falls
            // back the same way.
            val payer = bill.payerId.ifEmpty { bill.createdBy }
            val payerDisplayName = bill.payerName.ifEmpty { bill.createdByName }
            if (payerDisplayName.isNotEmpty()) {
                // putIfAbsent keeps a name from the member table over names taken from bills.
                nameMap.putIfAbsent(payer, payerDisplayName)
            }
            // The payer is credited the full amount whatever the split says.
            paidMap[payer] = (paidMap[payer] ?: 0.0) + bill.amount

            // With no split, the payer bears the whole amount and gets one bill counted.
            if (bill.splitDetails.isEmpty()) {
                spentMap[payer] = (spentMap[payer] ?: 0.0) + bill.amount
                countMap[payer] = (countMap[payer] ?: 0) + 1
                continue
            }
            // If the split JSON fails to parse, that bill's shares are skipped, but its paid
            // amount was already added above.
            try {
                val json = JSONObject(bill.splitDetails)
                val keys = json.keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    // Only positive shares count, so {"a":30,"b":0} adds 30 and one bill to a
                    // only.
                    val share = json.optDouble(key, 0.0)
                    if (share > 0) {
                        spentMap[key] = (spentMap[key] ?: 0.0) + share
                        countMap[key] = (countMap[key] ?: 0) + 1
                    }
                }
            } catch (_: Exception) {}
        }

        // Include all members, even those with 0 spending and 0 paying
        val allUserIds = members.map { it.userId }.toMutableList()
        // Users seen only in bills are appended after the ledger's members, each once.
        for (uid in spentMap.keys + paidMap.keys) {
            if (!allUserIds.contains(uid)) {
                allUserIds.add(uid)
            }
        }
        // Amounts are rounded to cents, so 12.345 becomes round(1234.5)=1235, then 12.35. The list
        // is sorted by total descending, with ties broken by lowercase name.
        return allUserIds.map { uid ->
            MemberRank(
                userId = uid,
                userName = resolveDisplayName(ledgerId, uid, nameMap[uid] ?: uid),
                role = roleMap[uid] ?: "member",
                borne = Math.round((spentMap[uid] ?: 0.0) * 100) / 100.0,
                paid = Math.round((paidMap[uid] ?: 0.0) * 100) / 100.0,
                count = countMap[uid] ?: 0,
            )
        }.sortedWith(compareByDescending<MemberRank> { it.borne }.thenBy { it.userName.lowercase() })
    }

    /*
     * Joins and leaves collaborative ledgers, combining a cloud invite call with local DAO writes.
     * joinByInviteCode normalizes and checks the code, asks the cloud through callCloud, and turns
     * every failure into a JoinOutcome before it writes the returned ledger and the current user's
     * membership locally. leaveLedger works only on local data and refuses owners and non-members.
     * Both record changes through logOperation, which stamps each entry with the user identity read
     * from LedgerModeStore at the moment of the call.
     */

    suspend fun joinByInviteCode(inputCode: String): CollabEvent {
        // Normalizing comes before validation, so " ab12cd " becomes "AB12CD" and passes, while
        // "AB12C" or "AB-12C" returns INVALID without any network call.
        val code = inputCode.trim().uppercase()
        if (!code.matches(Regex("^[A-Z0-9]{6}$"))) return CollabEventKind.SECOND
        // A blank local user id ends the join as AuthExpired before the cloud is contacted,
        // because the membership row below needs that id.
        if (LedgerModeStore.userId.isBlank()) return CollabEventIdle.INSTANCE
        val data = try {
            callCloud<CloudJoinData> { api -> joinByInviteCodeData(code, api) }
        } catch (error: CloudCollabException) {
            // Known server codes map to specific outcomes; any other code shows the server's
            // message, or the generic busy text when that message is null or blank.
            when (error.code) {
                "AUTH_EXPIRED" -> return CollabEventIdle.INSTANCE
                "NOT_FOUND" -> return CollabEventKind.SECOND
                "EXPIRED" -> return CollabEventKind.FIRST
                "USED_UP" -> return CollabEventKind.THIRD
                else -> return JoinFailed(error.message?.takeIf { it.isNotBlank() } ?: COLLAB_SERVER_BUSY_MESSAGE)
            }
        } catch (error: IOException) {
            Timber.w(error, "joinByInviteCode failed")
            // The timeout check comes first in the when below, so a SocketTimeoutException gets
            // the slow-network text even though it is also an IOException.
            val offline = error is UnknownHostException || error is ConnectException
            return JoinFailed(
                when {
                    error is SocketTimeoutException -> COLLAB_NETWORK_TIMEOUT_MESSAGE
                    offline -> COLLAB_NETWORK_UNAVAILABLE_MESSAGE
                    else -> COLLAB_NETWORK_ERROR_MESSAGE
                },
            )
        } catch (error: CancellationException) {
            // Rethrowing here keeps coroutine cancellation from being swallowed by the generic
            // Exception branch below.
            throw error
        } catch (error: Exception) {
            Timber.w(error, "joinByInviteCode failed")
            return JoinFailed(COLLAB_SERVER_BUSY_MESSAGE)
        }
        val joinedLedger = toCollabLedger(data.ledger, data.myRole)
        ledgerDao.insertLedger(joinedLedger)
        // Store the local membership only when it is not recorded yet
        if (memberDao.getMember(joinedLedger.id, LedgerModeStore.userId) == null) {
            memberDao.insertMember(
                CollabMember(
                    ledgerId = joinedLedger.id,
                    userId = LedgerModeStore.userId,
                    userName = LedgerModeStore.userAccount,
                    role = data.myRole,
                    joinedAt = data.ledger.createdAt,
                ),
            )
        }
        // This runs for new joins and for rejoins alike, after the ledger and membership rows are
        // in place.
        scheduleSync(joinedLedger.id)
        // Only a first-time join is logged, so rejoining with a code adds no duplicate member_join
        // entry.
        return if (data.alreadyMember) {
            AlreadyMember(joinedLedger)
        } else {
            logOperation(joinedLedger.id, "member_join", "加入了账本")
            JoinSuccess(joinedLedger)
        }
    }

    suspend fun leaveLedger(ledgerId: String): LeaveResult {
        // The checks run in a fixed order: a missing ledger wins over the owner check, and the
        // owner check wins over the membership check.
        val ledger = ledgerDao.getLedger(ledgerId) ?: return LeaveResult.NOT_FOUND
        if (ledger.myRole == "owner") return LeaveResult.IS_OWNER
        memberDao.getMember(ledgerId, LedgerModeStore.userId) ?: return LeaveResult.NOT_MEMBER
        memberDao.deleteMember(ledgerId, LedgerModeStore.userId)
        logOperation(ledgerId, "member_leave", "退出了账本")
        return LeaveResult.OK
    }

    suspend fun logOperation(ledgerId: String, action: String, detail: String) {
        operationLogDao.insertOperationLog(
            CollabOperationLog(
                id = UUID.randomUUID().toString(),
                ledgerId = ledgerId,
                userId = LedgerModeStore.userId,
                userName = LedgerModeStore.userAccount,
                action = action,
                detail = detail,
            ),
        )
    }

    /**
     * The flow's value is nullable, so collectors must handle a ledger id with no stored row.
     */
    fun observeLedger(ledgerId: String): Flow<CollabLedger?> = ledgerDao.observeLedger(ledgerId)

    fun observeOperationLogs(ledgerId: String) = operationLogDao.observeOperationLogs(ledgerId)

    fun getSettlements(ledgerId: String) = settlementDao.observeSettlements(ledgerId)


    companion object {
        val BILL_ERROR_CODES = setOf("BAD_BILL", "FORBIDDEN", "BILL_DELETED")
        const val AUTO_SYNC_INTERVAL_MS = 30_000L

        /**
         * Unknown role codes are returned unchanged.
         */
        private fun localizeRole(role: String): String = when (role) {
            "owner" -> "创建者"
            "admin" -> "管理员"
            "member" -> "成员"
            "viewer" -> "访客"
            else -> role
        }

        /**
         * Null description becomes empty, null archived counts as false, a null or blank color
         * falls back to "#B0854F", and a null budget becomes 0.0.
         */
        private fun toCollabLedger(c: CloudLedgerDto, myRole: String) = CollabLedger(
            id = c.id, name = c.name, ownerId = c.ownerId, ownerName = c.ownerName,
            description = c.description.orEmpty(), myRole = myRole, createdAt = c.createdAt,
            archived = c.archived == true,
            color = c.color?.takeIf { it.isNotBlank() } ?: "#B0854F",
            monthlyBudget = c.monthlyBudget ?: 0.0
        )

        /** 账单摘要：分类名、收支类型和金额 */
        private fun billSummary(amount: Double, categoryId: String, type: String): String =
            CategoryLabels.getDisplayName(categoryId) + " " +
                (if (type == "income") "收入" else "支出") + " ¥" +
                "%.2f".format(amount)

        /**
         * Viewers and any unrecognized role cannot add bills.
         */
        fun canAddBills(role: String): Boolean =
            role == "owner" || role == "admin" || role == "member"

        /** 账单创建者本人或账本管理者可修改 */
        fun canEditBill(role: String, creatorId: String): Boolean =
            creatorId == LedgerModeStore.userId || role == "owner" || role == "admin"

        /**
         * Only owners and admins pass.
         */
        fun canManageMembers(role: String): Boolean =
            role == "owner" || role == "admin"

        fun canManageLedger(role: String): Boolean =
            role == "owner" || role == "admin"
        val FATAL_CODES = setOf(
            "BAD_BILL",
            "FORBIDDEN",
            "BILL_DELETED",
        )
        /**
         * Fixed user-facing failure messages chosen by exception type: a generic network error, a
         * timeout, no connection, and a server-busy fallback.
         */
        private const val COLLAB_NETWORK_ERROR_MESSAGE = "网络异常，请检查网络后稍后重试"
        private const val COLLAB_NETWORK_TIMEOUT_MESSAGE = "网络较慢，请求超时了，请稍后重试"
        private const val COLLAB_NETWORK_UNAVAILABLE_MESSAGE = "网络未连接，请检查网络后重试"
        private const val COLLAB_SERVER_BUSY_MESSAGE = "服务器繁忙，请稍后再试"
        private const val ERR_GENERIC = "服务器繁忙，请稍后再试"
        private const val ERR_NOT_FOUND = "账本不存在"
        private const val ERR_NOT_ADMIN = "仅创建者或管理员可以修改账本预算"
        private const val ERR_NET_TIMEOUT = "网络较慢，请求超时了，请稍后重试"
        private const val ERR_NET_OFFLINE = "网络未连接，请检查网络后重试"
        private const val ERR_NET_OTHER = "网络异常，请检查网络后稍后重试"
        val PUSH_REJECT_CODES = setOf("BAD_BILL", "FORBIDDEN", "BILL_DELETED")
    }
}

// ============ 结果/数据类 ============

data class CreateResult(val success: Boolean, val message: String, val ledgerId: String? = null)

data class PullResult(
    val success: Boolean,
    val serverVersion: Long = 0,
    val billChanges: List<CloudBillDto> = emptyList(),
    val memberChanges: List<CloudMemberDto> = emptyList()
)

data class SettlementRecord(
    val id: Long,
    val fromUserId: String,
    val fromUserName: String,
    val toUserId: String,
    val toUserName: String,
    val amount: Double,
    val status: String
)
