/*
 * Bundles the shared-ledger DAOs and the cloud service behind one API. Most read methods pass DAO
 * flows and lookups straight through. Invite creation reuses a valid local invite when one exists,
 * and otherwise calls the cloud and replaces the stored invites. Member ranking turns one snapshot
 * of expense bills into per-user paid and spent totals. The current user id is read from
 * LedgerModeStore on every access.
 */
package com.galtenor.xiaogou.data.collab

import android.content.Context
import com.galtenor.xiaogou.data.auth.AuthRepository
import app.data.dao.BillDao
import app.data.dao.LedgerDao
import app.data.dao.MemberDao
import dao.OperationLogDao
import app.data.dao.SettlementDao
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import org.json.JSONObject

class CollabRepository(
    private val appContext: Context,
    private val ledgerDao: LedgerDao,
    private val billDao: BillDao,
    private val memberDao: MemberDao,
    private val settlementDao: SettlementDao,
    private val collabSettlementDao: CollabSettlementDao,
    private val operationLogDao: OperationLogDao,
    private val cloudService: CloudCollabService,
    private val authRepository: AuthRepository,
) {

    /**
     * A getter rather than a stored value, so each call sees whatever user LedgerModeStore holds
     * at that moment.
     */
    private val userId: String get() = LedgerModeStore.userId

    suspend fun generateInviteCode(ledgerId: String, expiresDays: Int): String? {
        val ledger = ledgerDao.getLedger(ledgerId) ?: return null
        // A ledger whose role fails isAdminRole gets null, the same result as a missing ledger.
        if (!isAdminRole(ledger.myRole)) return null
        val now = System.currentTimeMillis()
        // An invite stays active only while unexpired and under its use limit, so usedCount 3 with
        // maxUses 3 is dropped; the newest active code is returned without any cloud call.
        val active = settlementDao.getInvites(ledgerId)
            .filter { it.expiresAt > now && it.usedCount < it.maxUses }
        active.maxByOrNull { it.createdAt }?.let { return it.code }

        val response = callCloud { it.createInvite(ledgerId, expiresDays) }
        // Old invites are deleted only after the cloud response arrives, leaving the new invite as
        // the only stored one.
        settlementDao.getInvites(ledgerId).forEach { old ->
            settlementDao.deleteInvite(old)
        }
        settlementDao.insertInvite(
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

    fun observeLedger(ledgerId: String): Flow<List<CollabMember>> = memberDao.observeMembers(ledgerId)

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

        val members = memberDao.getMembersForLedger(ledgerId)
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
                total = Math.round((spentMap[uid] ?: 0.0) * 100) / 100.0,
                paid = Math.round((paidMap[uid] ?: 0.0) * 100) / 100.0,
                count = countMap[uid] ?: 0,
            )
        }.sortedWith(compareByDescending<MemberRank> { it.total }.thenBy { it.userName.lowercase() })
    }

    companion object {
        val BILL_ERROR_CODES = setOf("BAD_BILL", "FORBIDDEN", "BILL_DELETED")
    }
}
