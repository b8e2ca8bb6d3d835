/*
 * Repository for collaborative ledgers that joins the cloud collaboration API with local DAO
 * tables. Every cloud request goes through callCloud, which refreshes the access token and turns
 * envelope or HTTP failures into CloudCollabException carrying a code and a user-facing message.
 * Ledger creation writes local rows only after the cloud call returns data. Bill deletion and
 * ledger dissolution work only on local data and silently do nothing when the role check fails.
 * Member display names come from SharedPreferences remarks.
 */
package com.galtenor.xiaogou.data.collab

import android.content.Context
import com.google.gson.Gson
import com.galtenor.xiaogou.data.auth.AuthExpiredException
import com.galtenor.xiaogou.data.auth.AuthRepository
import com.galtenor.xiaogou.data.cloud.CloudCollabService
import com.galtenor.xiaogou.data.cloud.CloudErrorBody
import com.galtenor.xiaogou.data.cloud.CollabEnvelope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import app.data.dao.BillDao
import app.listeners.CollabLedgerDao
import app.data.dao.CollabSettlementDao
import app.data.dao.LedgerDao
import app.data.dao.MemberDao
import app.data.dao.SettlementDao
import retrofit2.HttpException

// CollabRepository handles cloud calls with error mapping, ledger creation,
// bill deletion, member display names and ledger dissolution. It relies on
// these members, declared with the rest of the class:
// fun canEditBill(role: String, creatorId: String): Boolean
// fun CloudLedgerDto.toCollabLedger(role: String): CollabLedger
// fun clearLocalLedger(ledgerId: String)
// suspend fun purgeBill(bill: CollabBill)
// suspend fun logOperation(ledgerId: String, type: String, content: String)

/**
 * Collaborative ledger repository.
 */
class CollabRepository(
    private val context: Context,
    private val ledgerDao: LedgerDao,
    private val billDao: BillDao,
    private val memberDao: MemberDao,
    private val inviteDao: SettlementDao,
    private val clearingDao: CollabLedgerDao,
    private val database: CollabSettlementDao,
    private val cloudService: CloudCollabService,
    private val authRepository: AuthRepository,
) {
    private val gson = Gson()
    /**
     * SupervisorJob keeps one failing child coroutine from cancelling its siblings in this IO
     * scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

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
            val envelope = call(cloudService)
            // Success needs both code OK and non-null data, so an OK envelope without data still
            // throws, carrying code OK.
            if (envelope.code == "OK" && envelope.data != null) {
                return envelope.data
            }
            // A missing code becomes SERVER_ERROR, and a null or blank message is replaced by the
            // default busy text.
            throw CloudCollabException(envelope.code ?: "SERVER_ERROR", envelope.message?.takeIf { it.isNotBlank() } ?: "服务器繁忙，请稍后再试")
        } catch (e: HttpException) {
            // Any failure reading or parsing the error body yields null, so the code falls back to
            // the HTTP status: a 503 with an unreadable body becomes HTTP_503.
            val errBody = try {
                val raw = e.response()?.errorBody()?.string()
                gson.fromJson(raw, CloudErrorBody::class.java)
            } catch (ignored: Exception) {
                null
            }
            throw CloudCollabException(errBody?.code ?: "HTTP_${e.code()}", errBody?.message?.takeIf { it.isNotBlank() } ?: "服务器繁忙，请稍后再试")
        }
    }

    // ---- ledger ----

    suspend fun createLedger(name: String, baseCurrency: String, ownerId: String): CollabLedger {
        // Local rows are written only after the cloud call succeeds, so a cloud failure leaves the
        // local database unchanged.
        val data = callCloud { it.createLedger(CreateLedgerRequest(name, baseCurrency, ownerId)) }
        val ledger = data.ledger.toCollabLedger(data.myRole)
        ledgerDao.insertLedger(ledger)
        // The creator is stored as a member using the session identity and the server-assigned
        // role, with the join time set to the ledger's creation time.
        memberDao.insertMember(
            CollabMember(
                ledgerId = ledger.id,
                userId = CollabSession.userId,
                userName = CollabSession.userName,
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
        purgeBill(bill)
        clearLocalLedger(ledgerId)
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
        database.deleteSettlementsByLedger(ledgerId)
        clearingDao.deleteLocksByLedger(ledgerId)
        inviteDao.deleteInvitesForLedger(ledgerId)
        ledgerDao.deleteLedger(ledgerId)
    }

    companion object {
        /**
         * Private set of the three cloud error codes listed here.
         */
        private val FATAL_CODES = setOf(
            "BAD_BILL",
            "FORBIDDEN",
            "BILL_DELETED",
        )
    }
}
