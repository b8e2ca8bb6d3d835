/*
 * Keeps the local tables for a collaborative ledger in line with the cloud service, and records
 * bill deletions made on this device. syncLedgerDetail fetches one ledger's detail, reconciles the
 * ledger row, brings the member rows in line with the remote list and rebuilds the invites.
 * tombstoneBill marks a bill as deleted but still pending sync, then logs a readable description.
 * Both read the active ledger and user from LedgerModeStore.
 */
package com.galtenor.xiaogou.data.collab

import android.content.Context
import com.google.gson.Gson
import com.galtenor.xiaogou.data.auth.AuthRepository
import com.galtenor.xiaogou.data.cloud.CloudCollabService
import com.galtenor.xiaogou.data.cloud.CloudLedgerDetailData
import com.galtenor.xiaogou.util.CategoryCatalog
import app.data.dao.BillDao
import dao.InviteDao
import app.data.dao.LedgerDao
import app.data.dao.MemberDao
import dao.OperationLogDao
import app.data.dao.SettlementDao
import java.math.BigDecimal
import java.math.RoundingMode
import kotlinx.coroutines.flow.MutableStateFlow

class CollabRepository(
    private val appContext: Context,
    private val ledgerDao: LedgerDao,
    private val billDao: BillDao,
    val memberDao: MemberDao,
    val inviteDao: InviteDao,
    private val settlementDao: SettlementDao,
    private val operationLogDao: OperationLogDao,
    private val cloudApi: CloudCollabService,
    private val authRepository: AuthRepository
) {

    private val gson: Gson = Gson()

    val changes = MutableStateFlow<String?>(null)

    /** Diagnostics: (ledger name, pending-sync bill count, current [changes] value) */
    suspend fun syncDiagnostics(): Triple<String?, Int, String?> {
        // If the ledger is not collaborative or has no id, this returns (null, 0, current
        // changes). A failed lookup gives a null name or a count of 0 instead of throwing.
        if (!LedgerModeStore.isCollaborative()) return Triple(null, 0, changes.value)
        val ledgerId = LedgerModeStore.ledgerId.value ?: return Triple(null, 0, changes.value)
        val name = try { ledgerDao.getLedger(ledgerId)?.name } catch (_: Throwable) { null }
        val unsynced = try {
            billDao.countPendingSync(ledgerId)
        } catch (_: Throwable) { 0 }
        return Triple(name, unsynced, changes.value)
    }

    suspend fun syncLedgerDetail(ledgerId: String) {
        // The cast throws if callCloud returns any other type, so the sync stops before any local
        // write.
        val detail = callCloud { api -> api.getLedgerDetail(ledgerId) } as CloudLedgerDetailData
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
        // All local invites are cleared first, so any invite absent from the response is gone
        // afterward.
        inviteDao.getInvites(ledgerId).forEach { inviteDao.deleteInvite(it) }
        detail.invites.forEach { dto ->
            inviteDao.upsertInvite(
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
            isDeleted = true,
            updatedAt = now
        )
        billDao.update(deleted)
        val isSelf = deleted.createdBy == LedgerModeStore.userId
        val creatorDisplay = if (isSelf)
            LedgerModeStore.userAccount
        else
            resolveDisplayName(deleted.ledgerId, deleted.createdBy, deleted.createdByName)
        val ledgerId = deleted.ledgerId
        val categoryName = CategoryCatalog.displayName(deleted.category)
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

}
