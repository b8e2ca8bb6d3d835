/*
 * Joins and leaves collaborative ledgers, combining a cloud invite call with local DAO writes.
 * joinByInviteCode normalizes and checks the code, asks the cloud through callCloud, and turns
 * every failure into a JoinOutcome before it writes the returned ledger and the current user's
 * membership locally. leaveLedger works only on local data and refuses owners and non-members.
 * Both record changes through logOperation, which stamps each entry with the user identity read
 * from LedgerModeStore at the moment of the call.
 */
package com.galtenor.xiaogou.data.collab

import android.content.Context
import com.galtenor.xiaogou.data.auth.AuthRepository
import com.galtenor.xiaogou.data.cloud.CloudCollabService
import com.galtenor.xiaogou.data.cloud.CloudJoinData
import app.data.dao.BillDao
import dao.CollabDao
import app.data.dao.LedgerDao
import app.data.dao.MemberDao
import dao.OperationLogDao
import app.data.dao.SettlementDao
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.sync.Mutex
import timber.log.Timber
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.UUID
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap

class CollabRepository(
    private val appContext: Context,
    private val ledgerDao: LedgerDao,
    private val billDao: BillDao,
    private val memberDao: MemberDao,
    private val inviteDao: SettlementDao,
    private val clock: OperationLogDao,
    private val collabDao: CollabDao,
    private val cloudApi: CloudCollabService,
    private val authRepository: AuthRepository,
) {
    private val locks = ConcurrentHashMap<String, Mutex>()
    private val billUpdates = MutableSharedFlow<Unit>(extraBufferCapacity = 16)

    suspend fun joinByInviteCode(inputCode: String): JoinOutcome {
        // Normalizing comes before validation, so " ab12cd " becomes "AB12CD" and passes, while
        // "AB12C" or "AB-12C" returns INVALID without any network call.
        val code = inputCode.trim().uppercase()
        if (!code.matches(Regex("^[A-Z0-9]{6}$"))) return InviteCodeError.INVALID
        // A blank local user id ends the join as AuthExpired before the cloud is contacted,
        // because the membership row below needs that id.
        if (LedgerModeStore.userId.isBlank()) return AuthExpired
        val data = try {
            callCloud<CloudJoinData> { api -> api.joinByInviteCode(code) }
        } catch (error: CloudCollabException) {
            // Known server codes map to specific outcomes; any other code shows the server's
            // message, or the generic busy text when that message is null or blank.
            when (error.code) {
                "AUTH_EXPIRED" -> return AuthExpired
                "NOT_FOUND" -> return InviteCodeError.INVALID
                "EXPIRED" -> return InviteCodeError.EXPIRED
                "USED_UP" -> return InviteCodeError.USED_UP
                else -> return JoinFailed(error.message?.takeIf { it.isNotBlank() } ?: "服务器繁忙，请稍后再试")
            }
        } catch (error: IOException) {
            Timber.w(error, "joinByInviteCode failed")
            // The timeout check comes first in the when below, so a SocketTimeoutException gets
            // the slow-network text even though it is also an IOException.
            val offline = error is UnknownHostException || error is ConnectException
            return JoinFailed(
                when {
                    error is SocketTimeoutException -> "网络较慢，请求超时了，请稍后重试"
                    offline -> "网络未连接，请检查网络后重试"
                    else -> "网络异常，请检查网络后稍后重试"
                },
            )
        } catch (error: CancellationException) {
            // Rethrowing here keeps coroutine cancellation from being swallowed by the generic
            // Exception branch below.
            throw error
        } catch (error: Exception) {
            Timber.w(error, "joinByInviteCode failed")
            return JoinFailed("服务器繁忙，请稍后再试")
        }
        val joinedLedger = data.ledger.toCollabLedger(data.myRole)
        ledgerDao.upsertLedger(joinedLedger)
        // Store the local membership only when it is not recorded yet
        if (memberDao.getMember(joinedLedger.id, LedgerModeStore.userId) == null) {
            memberDao.insertMember(
                CollabMember(
                    ledgerId = joinedLedger.id,
                    userId = LedgerModeStore.userId,
                    userAccount = LedgerModeStore.userAccount,
                    role = data.myRole,
                    joinedAt = data.ledger.createdAt,
                ),
            )
        }
        // This runs for new joins and for rejoins alike, after the ledger and membership rows are
        // in place.
        clearLocalLedger(joinedLedger.id)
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
        memberDao.deleteMemberById(ledgerId, LedgerModeStore.userId)
        logOperation(ledgerId, "member_leave", "退出了账本")
        return LeaveResult.OK
    }

    suspend fun logOperation(ledgerId: String, action: String, detail: String) {
        clock.insertOperationLog(
            CollabOperationLog(
                id = UUID.randomUUID().toString(),
                ledgerId = ledgerId,
                userId = LedgerModeStore.userId,
                userAccount = LedgerModeStore.userAccount,
                action = action,
                detail = detail,
            ),
        )
    }

    /**
     * The flow's value is nullable, so collectors must handle a ledger id with no stored row.
     */
    fun observeLedger(ledgerId: String): Flow<CollabLedger?> = ledgerDao.observeLedger(ledgerId)

}
