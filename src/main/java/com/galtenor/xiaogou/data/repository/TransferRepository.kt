/*
 * Moves money between accounts while keeping balances matched to the stored transfer rows.
 * Creating debits the source, credits the destination and inserts the row; deleting reverses both
 * adjustments and removes the row. Each operation runs in one Room transaction, so a failure rolls
 * back every step.
 */
package com.galtenor.xiaogou.data.repository

import androidx.room.withTransaction

import com.galtenor.xiaogou.data.db.XiaogouDatabase
import com.galtenor.xiaogou.data.model.Transfer

import app.data.dao.AccountDao
import dao.TransferDao
import kotlinx.coroutines.flow.Flow

class TransferRepository(
    private val database: XiaogouDatabase,
    private val transferStore: TransferDao,
    private val accountDao: AccountDao,
) {
    suspend fun create(
        fromAccountId: Long,
        toAccountId: Long,
        amount: Double,
        fee: Double,
        date: String,
        note: String,
    ): Long {
        require(fromAccountId != toAccountId) { "转出与转入账户不能相同" }
        require(amount > 0) { "转账金额必须大于 0" }
        // A zero or negative fee becomes 0.0, so the fee can never add money to the source
        // account.
        val safeFee = if (fee > 0) fee else 0.0
        return database.withTransaction {
            // The fee leaves only the source: amount 100 with fee 2 takes 102 from the source but
            // adds only 100 to the destination.
            accountDao.adjustBalance(fromAccountId, -(amount + safeFee))
            accountDao.adjustBalance(toAccountId, amount)
            val transfer = Transfer(
                fromAccountId = fromAccountId,
                toAccountId = toAccountId,
                amount = amount,
                fee = safeFee,
                date = date,
                note = note
            )
            transferStore.insert(transfer)
        }
    }

    fun getTransfersForAccount(accountId: Long, start: String, end: String): Flow<List<Transfer>> =
        transferStore.getTransfersForAccount(accountId, start, end)

    suspend fun delete(transfer: Transfer) {
        database.withTransaction {
            accountDao.adjustBalance(transfer.fromAccountId, transfer.amount + transfer.fee)
            accountDao.adjustBalance(transfer.toAccountId, -transfer.amount)
            transferStore.delete(transfer)
        }
    }

    suspend fun deleteById(id: Long) {
        // If no row has this id, nothing changes.
        transferStore.getTransferOnce(id)?.let { delete(it) }
    }
}
