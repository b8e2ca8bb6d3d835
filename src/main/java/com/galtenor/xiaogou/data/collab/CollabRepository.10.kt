/*
 * Keeps shared-ledger bills, member roles and ledger settings in the local database, and checks
 * each edit against the caller's role stored on the ledger row. Local bill writes are flagged
 * pendingSync and recorded through logOperation. applyRemoteBill merges cloud copies back in, but
 * never over a bill still waiting to upload or one with a newer local timestamp.
 */
package com.galtenor.xiaogou.data.collab

import android.content.Context
import com.google.gson.Gson
import com.galtenor.xiaogou.data.auth.AuthRepository
import com.galtenor.xiaogou.data.cloud.CloudBillDto
import com.galtenor.xiaogou.data.cloud.CloudCollabService
import com.galtenor.xiaogou.data.db.XiaogouDatabase
import com.galtenor.xiaogou.util.AppUtils
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class CollabRepository private constructor(context: Context) {
    private val appContext = context.applicationContext
    private val database = XiaogouDatabase.getInstance(appContext)
    private val ledgerDao = database.collabLedgerDao()
    private val billDao = database.collabBillDao()
    private val memberDao = database.collabMemberDao()
    private val inviteDao = database.collabSettlementDao()
    private val auth = AuthRepository.getInstance(appContext)
    private val cloud = CloudCollabService()
    private val gson = Gson()
    private val locks = ConcurrentHashMap<String, Any>()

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
        if (!canEditBills(ledger.myRole)) return null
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
            createdBy = LedgerModeStore.getUserId(),
            createdByName = LedgerModeStore.getUserAccount(),
            payerId = payerId.ifEmpty { LedgerModeStore.getUserId() },
            payerName = payerName.ifEmpty { LedgerModeStore.getUserAccount() },
            splitDetails = splitDetails,
            imagePath = imagePath,
            pendingSync = true
        )
        billDao.insertBill(bill)
        logOperation(ledgerId, "bill_create", "记了一笔 ${formatBillSummary(amount, category, type)}")
        clearLocalLedger(ledgerId)
        return bill
    }

    suspend fun updateLedgerColor(ledgerId: String, color: String) {
        val ledger = ledgerDao.getLedger(ledgerId) ?: return
        // A role check failure returns silently, so callers cannot tell a rejected colour change
        // from a successful one.
        if (!canEditLedger(ledger.myRole)) return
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
                AppUtils.deleteStoredFiles(appContext, AppUtils.splitNonBlank(local.imagePath))
            }
            return true
        }
        // Local image paths are only kept for bills created by the current user.
        val imagePath = if (dto.createdBy == LedgerModeStore.getUserId()) local?.imagePath.orEmpty() else ""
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

}
