/*
 * Pulls a shared ledger's bills from the cloud page by page, applies each one locally, and keeps a
 * per-ledger time cursor so later pulls fetch only newer changes. The cursor and the time of the
 * last full pull are stored in the private "collab_sync" SharedPreferences, under keys ending in
 * the ledger id. Each bill goes through applyRemoteBill, and its result decides whether the bill
 * moves the cursor forward or holds it back. The companion object holds stateless helpers for role
 * checks, display labels and conversion of cloud ledgers.
 */
package com.galtenor.xiaogou.data.collab

import android.content.Context
import com.google.gson.Gson
import com.galtenor.xiaogou.data.auth.AuthRepository
import com.galtenor.xiaogou.data.cloud.CloudCollabService
import com.galtenor.xiaogou.data.cloud.CloudLedgerDto
import com.galtenor.xiaogou.util.CategoryCatalog
import app.data.dao.BillDao
import app.data.dao.BillQueryDao
import app.data.dao.CollabSettlementDao
import app.data.dao.LedgerDao
import app.data.dao.MemberDao
import app.data.dao.SettlementDao
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class CollabRepository(
    private val appContext: Context,
    private val ledgerDao: LedgerDao,
    private val billDao: BillDao,
    private val memberDao: MemberDao,
    private val inviteDao: SettlementDao,
    private val clock: BillQueryDao,
    private val database: CollabSettlementDao,
    private val cloudApi: CloudCollabService,
    private val authRepository: AuthRepository
) {
    private val gson = Gson()
    /** 云同步使用的协程作用域 */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val locks = ConcurrentHashMap<String, Any>()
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
        repeat(20) {
            val data = callCloud { cloudApi.pullBills(ledgerId, since) }
            for (bill in data.bills) {
                if (applyRemoteBill(bill)) {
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
                    minOf(cursor, (minFailed - 1L).coerceAtLeast(since))
                } else {
                    cursor
                }
                prefs.edit()
                    .putLong("bill_since_$ledgerId", next.coerceAtLeast(since))
                    .putLong("bill_full_at_$ledgerId", now)
                    .apply()
                return
            }
            // The next page asks for bills after the newest one applied so far, and that cursor is
            // saved after every page.
            since = maxApplied
            prefs.edit().putLong("bill_since_$ledgerId", since).apply()
        }
    }

    companion object {
        val BILL_ERROR_CODES = setOf("BAD_BILL", "FORBIDDEN", "BILL_DELETED")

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
        private fun toCollabLedger(c: CloudLedgerDto, inviteCode: String) = CollabLedger(
            id = c.id, name = c.name, ownerId = c.ownerId, ownerName = c.ownerName,
            description = c.description.orEmpty(), inviteCode = inviteCode, createdAt = c.createdAt,
            archived = c.archived == true,
            color = c.color?.takeIf { it.isNotBlank() } ?: "#B0854F",
            monthlyBudget = c.monthlyBudget ?: 0.0
        )

        /** 账单摘要：分类名、收支类型和金额 */
        private fun billSummary(amount: Double, categoryId: String, type: String): String =
            CategoryCatalog.label(categoryId) + " " +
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
    }
}
