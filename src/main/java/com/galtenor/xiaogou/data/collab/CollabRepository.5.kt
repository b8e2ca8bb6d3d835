/*
 * Handles removing members, renaming ledgers and revoking invite codes for shared ledgers. Each
 * operation first reads the ledger and checks roles against the locally stored ledger and member
 * rows. It returns early with a Failed state, false or nothing when the ledger is missing or the
 * role does not qualify. Remote changes go through callCloud, and local deletes and operation-log
 * entries happen only after that call returns without throwing.
 */
package com.galtenor.xiaogou.data.collab

import android.content.Context
import com.google.gson.Gson
import com.galtenor.xiaogou.data.auth.AuthRepository
import com.galtenor.xiaogou.data.cloud.CloudCollabService
import app.data.dao.BillDao
import app.data.dao.LedgerDao
import app.data.dao.MemberDao
import app.data.dao.SettlementDao
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.MutableStateFlow

class CollabRepository(
    private val appContext: Context,
    private val ledgerDao: LedgerDao,
    private val billDao: BillDao,
    private val memberDao: MemberDao,
    private val settlementDao: SettlementDao,
    private val syncStore: CollabSyncStore,
    private val sessionStore: CollabSessionStore,
    private val cloudApi: CloudCollabService,
    private val authRepository: AuthRepository
) {

    private val gson = Gson()
    private val _state = MutableStateFlow<CollabState>(CollabState.Loading)
    private val inFlightActions = ConcurrentHashMap<String, Deferred<Any?>>()

    /**
     * Fixed user-facing failure messages chosen by exception type: a generic network error, a
     * timeout, no connection, and a server-busy fallback.
     */
    companion object {
        private const val COLLAB_NETWORK_ERROR_MESSAGE = "网络异常，请检查网络后稍后重试"
        private const val COLLAB_NETWORK_TIMEOUT_MESSAGE = "网络较慢，请求超时了，请稍后重试"
        private const val COLLAB_NETWORK_UNAVAILABLE_MESSAGE = "网络未连接，请检查网络后重试"
        private const val COLLAB_SERVER_BUSY_MESSAGE = "服务器繁忙，请稍后再试"
    }

    /**
     * Returns Failed with a message for any rejected or failed step; on success it returns Loading
     * after clearing the local copy of the ledger.
     */
    suspend fun removeMember(ledgerId: String, userId: String, deleteBills: Boolean): CollabState {
        val ledger = ledgerDao.getLedger(ledgerId) ?: return CollabState.Failed("账本不存在")

        val member = memberDao.getMember(ledgerId, userId)
        // The self check runs before the role checks, so removing yourself fails even when no
        // local member row exists.
        if (userId == LedgerModeStore.userId) {
            return CollabState.Failed("不能移除自己，请使用退出账本功能")
        }
        if (member?.role == "owner") {
            return CollabState.Failed("不能移除账本创建者")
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
                return CollabState.Failed("你没有权限移除该成员")
            }
        }

        // Only the cloud call is guarded; local cleanup runs once it has succeeded.
        try {
            callCloud { api -> api.removeMember(ledgerId, userId) }
        } catch (e: CloudCollabException) {
            // A cloud error's own message is shown; the busy message is used only when that
            // message is null.
            return CollabState.Failed(e.message ?: COLLAB_SERVER_BUSY_MESSAGE)
        } catch (e: IOException) {
            AppLogStore.logError()
            // SocketTimeoutException maps to the timeout message, UnknownHostException and
            // ConnectException to the no-connection message, and any other IOException to the
            // generic network message.
            return CollabState.Failed(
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
            AppLogStore.logError()
            return CollabState.Failed(COLLAB_SERVER_BUSY_MESSAGE)
        }

        memberDao.deleteMember(ledgerId, userId)

        // Only non-deleted bills created by the removed user are purged, so bills from other
        // members remain.
        if (deleteBills) {
            billDao.getBillsByLedger(ledgerId)
                .filter { it.createdBy == userId && !it.deleted }
                .forEach { purgeBill(it) }
        }

        // Falls back to a generic label when no local member row was found.
        val displayName = member?.let { resolveDisplayName(ledgerId, it.userId, it.userName) } ?: "该成员"
        logOperation(ledgerId, "member_remove", "移除了成员 $displayName")

        clearLocalLedger(ledgerId)
        return CollabState.Loading
    }

    suspend fun renameLedger(ledgerId: String, newName: String) {
        val ledger = ledgerDao.getLedger(ledgerId) ?: return
        // Returns silently if the ledger is missing or canEditBills rejects the role; the rename
        // is made only locally, with no cloud call.
        if (!canEditBills(ledger.myRole)) return
        ledgerDao.updateLedger(ledger.copy(name = newName))
    }

    suspend fun revokeInviteCode(ledgerId: String, code: String): Boolean {
        val ledger = ledgerDao.getLedger(ledgerId) ?: return false
        if (!isAdminRole(ledger.myRole)) return false
        // The invite must exist locally, otherwise this returns false without contacting the
        // cloud.
        val inv = settlementDao.getInvite(code) ?: return false

        return try {
            callCloud { api -> api.revokeInviteCode(ledgerId, code) }

            // The local invite is deleted and the revoke is logged only after the cloud call
            // succeeds; any exception leaves the local invite in place and yields false.
            settlementDao.deleteInvite(inv)
            logOperation(ledgerId, "invite_revoke", "撤销了邀请码 $code")
            true
        } catch (e: Exception) {
            AppLogStore.logError()
            false
        }
    }

}
