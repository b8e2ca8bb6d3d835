/*
 * Moves money between two accounts and records the move as a transfer. Both balance changes and
 * the transfer write run inside one Room database transaction, so they commit or roll back
 * together. Deleting a transfer reverses exactly the same balance changes.
 */
package com.galtenor.xiaogou.data.repository

import androidx.room.withTransaction
import com.galtenor.xiaogou.data.db.XiaogouDatabase
import com.galtenor.xiaogou.data.model.Transfer
import app.data.dao.AccountDao
import app.data.dao.SyncClient

class TransferRepository(
    private val database: XiaogouDatabase,
    private val transferStore: SyncClient,
    private val accountRepository: AccountDao
) {
    suspend fun create(fromAccountId: Long, toAccountId: Long, amount: Double, fee: Double, note: String, relatedId: String?): Long {
        require(fromAccountId != toAccountId) { "转出与转入账户不能相同" }
        require(amount > 0) { "转账金额必须大于 0" }
        // A zero or negative fee becomes 0.0, so the fee can never add money to the source
        // account.
        val safeFee = if (fee > 0) fee else 0.0
        return database.withTransaction {
            // For example, an amount of 100 with a fee of 2 takes 102 from the source and adds
            // only 100 to the target.
            accountRepository.adjustBalance(fromAccountId, -(amount + safeFee))
            accountRepository.adjustBalance(toAccountId, amount)
            transferStore.insert(
                Transfer(
                    fromAccountId = fromAccountId,
                    toAccountId = toAccountId,
                    amount = amount,
                    fee = safeFee,
                    note = note,
                    relatedId = relatedId
                )
            )
        }
    }
    suspend fun deleteById(id: Long) {
        // The lookup runs outside the database transaction; an unknown id does nothing.
        val transfer = transferStore.getTransferOnce(id)
        if (transfer != null) {
            database.withTransaction {
                // This gives the source back the amount plus the fee, undoing the -(amount + fee)
                // applied in create.
                accountRepository.adjustBalance(transfer.fromAccountId, transfer.amount + transfer.fee)
                accountRepository.adjustBalance(transfer.toAccountId, -transfer.amount)
                transferStore.delete(transfer)
            }
        }
    }
}
