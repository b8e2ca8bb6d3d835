/*
 * Keeps transaction records in the database and keeps each linked account's balance in step with
 * them. Each transaction's signed amount is applied when it is added, reversed when it is deleted,
 * and on update the old amount is reversed before the new one is applied. A background collector
 * copies the database's full list into a state flow that callers observe, while the range, account
 * and summary queries are passed straight through as flows. An account id of 0 marks a transaction
 * with no account, and then no balance is touched.
 */
package com.galtenor.xiaogou.data.repository

import com.galtenor.xiaogou.data.model.Transaction
import app.data.dao.AccountDao
import app.data.dao.CategoryDao
import dao.TransactionDao
import dao.TransferDao
import androidx.paging.PagingSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class TransactionRepository(
    val database: TransactionDao,
    categoryDao: CategoryDao,
    private val accountRepository: AccountDao,
    private val transferStore: TransferDao
) {
    val transactionDao: TransactionDao get() = database

    /**
     * Starts empty and is filled only by the collector in init, so observers may see an empty list
     * before the first database emission.
     */
    private val transactionsState = MutableStateFlow<List<Transaction>>(emptyList())
    val transactions: StateFlow<List<Transaction>> = transactionsState.asStateFlow()

    init {
        // The scope is created here and not kept, so nothing in this class ever cancels the
        // collector.
        CoroutineScope(Dispatchers.IO + SupervisorJob()).launch {
            database.observeAll().collect { transactionsState.value = it }
        }
    }

    companion object {
        // Income counts positive, everything else negative.
        fun Transaction.signedAmount(): Double = if (type == "income") amount else -amount

    }

    suspend fun addTransaction(transaction: Transaction): Long {
        val id = database.insert(transaction)
        if (transaction.accountId != 0L) {
            // For an expense of 30.0 the account moves by -30.0; for income of 30.0 it moves by
            // +30.0.
            accountRepository.adjustBalance(transaction.accountId, transaction.signedAmount())
        }
        return id
    }

    /**
     * Runs three separate deletes in this order, with no wrapping transaction; if one throws, the
     * later ones do not run.
     */
    suspend fun deleteAllTransactions() {
        database.deleteAll()
        transferStore.deleteAll()
        accountRepository.deleteAll()
    }


    /**
     * Returns the record as it was read before deletion, or null without changing anything when
     * the id is not found.
     */
    suspend fun deleteAndGet(id: Long): Transaction? {
        val transaction = database.getById(id) ?: return null
        deleteTransaction(transaction)
        return transaction
    }

    suspend fun deleteTransaction(transaction: Transaction) {
        if (transaction.accountId != 0L) {
            accountRepository.adjustBalance(transaction.accountId, -transaction.signedAmount())
        }
        database.delete(transaction)
    }

    /**
     * If the id is not found, no balance changes, but deleteById is still issued.
     */
    suspend fun deleteTransactionById(id: Long) {
        database.getById(id)?.let { old ->
            if (old.accountId != 0L) {
                accountRepository.adjustBalance(old.accountId, -old.signedAmount())
            }
        }
        database.deleteById(id)
    }

    fun getTransactionsForAccount(start: String, end: String, accountId: Long) =
        database.getTransactionsForAccount(accountId, start, end)

    fun getTransactionsBetween(start: String, end: String): Flow<List<Transaction>> =
        database.getTransactionsBetweenWithMult(start, end)

    fun getTransactionById(id: Long): Flow<Transaction?> = database.getTransactionById(id)

    fun observeNetBetween(start: String, end: String): Flow<Double> = database.observeNetBetween(start, end)

    fun search(
        keyword: String?, category: String?, type: String?, from: String, to: String, accountNames: List<String>?,
        remarkContains: String?, creatorId: String?, order: Int,
    ): PagingSource<Int, Transaction> =
        database.search(keyword, category, type, from, to, accountNames, remarkContains, creatorId, order)

    /** Days (yyyy-MM-dd) between from and to that hold at least one record. */
    fun observeBillDates(from: String, to: String): Flow<List<String>> = database.observeBillDates(from, to)

    suspend fun getRecentNotes(category: String, type: String): List<String> = database.getRecentNotes(category, type)

    suspend fun getRecentSubCategories(category: String, type: String): List<String> =
        database.getRecentSubCategories(category, type)

    suspend fun getFrequentAmounts(type: String): List<Double> = database.getFrequentAmounts(type)

    fun getDailySummaries(start: String, end: String, accountId: Long, categories: Set<String>): Flow<List<DailyTotal>> {
        val requestedCategories = categories.toList()
        return database.observeDailySummaries(
            start = start,
            end = end,
            accountId = accountId,
            hasCategories = if (requestedCategories.isNotEmpty()) 1 else 0,
            categories = requestedCategories
        )
    }

    suspend fun setImages(id: Long, images: List<String>) {
        val old = database.getById(id)
        if (old != null) {
            // For example, ["a.jpg","b.jpg"] is stored as "a.jpg|b.jpg"; an unknown id is silently
            // ignored.
            database.update(old.copy(imagePath = images.joinToString("|")))
        }
    }
    suspend fun updateTransaction(transaction: Transaction) {
        // The old row must be read before the update overwrites it. For example, changing a 20
        // expense on account 1 into a 25 expense on account 2 returns 20 to account 1 and then
        // takes 25 from account 2.
        val old = database.getById(transaction.id)
        if (old != null && old.accountId != 0L) {
            accountRepository.adjustBalance(old.accountId, -old.signedAmount())
        }
        database.update(transaction)

        if (transaction.accountId != 0L) {
            accountRepository.adjustBalance(transaction.accountId, transaction.signedAmount())
        }
    }

}
