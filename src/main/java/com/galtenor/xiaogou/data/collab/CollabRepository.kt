/*
 * Applies local rules to collaborative ledgers and builds requests for the cloud collaboration
 * service. Archiving and monthly totals read and write the local ledger and bill DAOs directly.
 * The request builders only return suspend lambdas, which a caller must later run against a
 * CloudCollabService.
 */
package com.galtenor.xiaogou.data.collab

import com.galtenor.xiaogou.data.cloud.CloudCollabService
import com.galtenor.xiaogou.data.cloud.CloudCreateLedgerData
import com.galtenor.xiaogou.data.cloud.CloudInviteData
import com.galtenor.xiaogou.data.cloud.CollabActionRequest
import com.galtenor.xiaogou.data.cloud.CollabEnvelope
import dao.CollabBillDao
import app.listeners.CollabLedgerDao
import kotlinx.coroutines.flow.first

class CollabRepository(private val ledgerDao: CollabLedgerDao, private val billDao: CollabBillDao) {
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
        return billDao.getBillsInRange(ledgerId, startDate, endDate).first()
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
                    ledgerUuid = ledgerId,
                    maxUses = maxUses.coerceIn(1, 9999),
                )
            )
        }
    }
}
