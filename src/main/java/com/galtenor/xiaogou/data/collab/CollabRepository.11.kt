/*
 * Keeps local collaborative-ledger data for the signed-in user and works out who should pay whom
 * inside one ledger. Every data access goes through DAOs taken from the app singleton when the
 * repository is built. wipeLocalCollabOnce compares the current user id with the one saved in the
 * "collab_sync" preferences and deletes every local ledger with its dependent rows when the two
 * differ. calculateSettlement turns expense bills into pairwise debts and nets them per user. It
 * then subtracts active settlement records and pairs debtors with creditors into a short list of
 * transfers. The data classes at the end carry these results.
 */
package com.galtenor.xiaogou.data.collab

import android.content.Context
import com.google.gson.Gson
import com.galtenor.xiaogou.data.auth.AuthRepository
import com.galtenor.xiaogou.data.cloud.CloudCollabService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import java.util.concurrent.ConcurrentHashMap

class CollabRepository(private val context: Context) {

    private val ledgerDao = XiaoGouApp.getInstance().ledgerAccountDao()
    private val billDao = XiaoGouApp.getInstance().billDao()
    private val memberDao = XiaoGouApp.getInstance().ledgerMemberDao()
    private val inviteDao = XiaoGouApp.getInstance().ledgerInviteDao()
    private val collabDao = XiaoGouApp.getInstance().collabLedgerDao()

    private val collabSettlementDao = XiaoGouApp.getInstance().collabSettlementDao()
    private val cloudService = CloudCollabService()
    private val authRepo = AuthRepository(context, AuthService(context))
    private val gson = Gson()
    private val scope = CoroutineScope(Dispatchers.IO)

    private val inFlight = ConcurrentHashMap<String, kotlinx.coroutines.Deferred<String>>()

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
        val ledgersList = ledgerDao.getAllAccounts().first()
        ledgersList.forEach { ledger ->
            billDao.deleteLedgerBills(ledger.id)
            memberDao.removeAllForLedger(ledger.id)
            collabSettlementDao.deleteSettlements(ledger.id)
            collabDao.deleteForLedger(ledger.id)
            inviteDao.deleteInvitesForLedger(ledger.id)
            ledgerDao.deleteAccountById(ledger.id)
        }

        // clear() drops every other key in these preferences before the new uid is written, so the
        // next call for the same user returns at once.
        sp.edit().clear().putString("last_sync_uid", LedgerModeStore.userId).apply()
    }

    suspend fun calculateSettlement(ledgerId: String): List<SettlementItem> {
        // 1. Fetch all bills
        val bills = billDao.getLedgerBillsList(ledgerId)

        // 2. Fetch members
        val members = memberDao.getMembersList(ledgerId)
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
        val activeSettlements = collabSettlementDao.getSettlements(ledgerId, "active")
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
                        fromUserId = debtor.key,
                        fromUserName = nameMap[debtor.key] ?: debtor.key,
                        toUserId = creditor.key,
                        toUserName = nameMap[creditor.key] ?: creditor.key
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

}

// ============ 结果/数据类 ============

data class CreateResult(val success: Boolean, val message: String, val ledgerId: String? = null)

data class PullResult(
    val success: Boolean,
    val serverVersion: Long = 0,
    val billChanges: List<BillChange> = emptyList(),
    val memberChanges: List<MemberChange> = emptyList()
)

data class SettlementItem(
    val amount: Double,
    val fromUserId: String,
    val fromUserName: String,
    val toUserId: String,
    val toUserName: String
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
