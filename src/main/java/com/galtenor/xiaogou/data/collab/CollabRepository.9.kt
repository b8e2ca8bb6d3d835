/*
 * Applies role-checked changes to a shared ledger's local data: transferring ownership, editing
 * bills and their images, and changing an invite's use limit. Every method first loads the ledger
 * and reads the local user's role from it. It then writes through the DAOs. Bill edits finish by
 * calling clearLocalLedger for that ledger. Invite changes go to CloudCollabService first and are
 * saved locally only after that call succeeds.
 */
package com.galtenor.xiaogou.data.collab

import android.content.Context
import com.galtenor.xiaogou.data.auth.AuthRepository
import com.galtenor.xiaogou.data.cloud.CloudCollabService
import app.data.dao.BillDao
import dao.InviteDao
import app.data.dao.LedgerDao
import app.data.dao.MemberDao
import dao.OperationLogDao
import app.data.dao.SettlementDao
import java.util.concurrent.ConcurrentHashMap
import logging.AppLogger

class CollabRepository(
    private val context: Context,
    private val ledgerDao: LedgerDao,
    private val billDao: BillDao,
    private val memberDao: MemberDao,
    private val inviteDao: InviteDao,
    private val settlementDao: SettlementDao,
    private val operationLogDao: OperationLogDao,
    private val cloudCollab: CloudCollabService,
    private val authRepository: AuthRepository
) {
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
        val self = memberDao.getMember(ledgerId, CollabSession.currentUserId)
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
            dirty = true,
            synced = false
        )
        billDao.updateBill(updated)
        // The summary uses the new amount, category and type, not the previous ones.
        logOperation(ledgerId, "bill_update", "修改了账单 ${formatBillSummary(bill.amount, bill.category, bill.type)}")
        clearLocalLedger(ledgerId)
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
            imagePaths = joined,
            updatedAt = System.currentTimeMillis(),
            dirty = true
        )
        billDao.updateBill(updated)
        clearLocalLedger(ledgerId)
        return true
    }

    suspend fun updateInviteMaxUses(ledgerId: String, inviteId: String, maxUses: Int): Boolean {
        val ledger = ledgerDao.getLedger(ledgerId) ?: return false
        if (!isAdminRole(ledger.myRole)) return false
        val invite = inviteDao.getInvite(inviteId) ?: return false
        return try {
            val data = callCloud { cloudCollab.updateInviteMaxUses(ledgerId, inviteId, maxUses) }
            // A null maxUses in the response falls back to the requested value; request 10 with a
            // null response stores 10.
            val updated = invite.copy(maxUses = data.maxUses ?: maxUses)
            inviteDao.updateInvite(updated)
            true
        } catch (e: Exception) {
            AppLogger.w(e)
            false
        }
    }

}
