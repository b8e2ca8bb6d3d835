/*
 * Exposes active accounts as a flow and stores an ordering by writing each id's list position as
 * its sort index, so ids [7, 3] get 0 and 1.
 */
package com.galtenor.xiaogou.data.repository

import com.galtenor.xiaogou.data.model.Account

import app.data.dao.AccountDao

import kotlinx.coroutines.flow.Flow

class AccountRepository(private val db: AccountDao) {
    fun observeActiveAccounts(): Flow<List<Account>> = db.observeActiveAccounts()

    fun observeById(id: Long): Flow<Account?> = db.observeById(id)

    suspend fun nextSortIndex(): Int = db.nextSortIndex()

    suspend fun insert(account: Account): Long = db.insert(account)

    suspend fun update(account: Account) = db.update(account)

    suspend fun delete(account: Account) = db.delete(account)

    suspend fun saveOrder(ids: List<Long>) {
        ids.forEachIndexed { index, id -> db.updateSortIndex(index, id) }
    }
}
