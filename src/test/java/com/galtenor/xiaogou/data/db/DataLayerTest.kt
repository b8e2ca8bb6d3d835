package com.galtenor.xiaogou.data.db

import androidx.paging.PagingSource
import androidx.room.Room
import org.robolectric.RuntimeEnvironment
import com.galtenor.xiaogou.data.collab.CollabBill
import com.galtenor.xiaogou.data.model.Account
import com.galtenor.xiaogou.data.model.SavingGoal
import com.galtenor.xiaogou.data.model.Transaction
import com.galtenor.xiaogou.data.repository.SavingGoalRepository
import com.galtenor.xiaogou.data.repository.TransactionRepository
import com.galtenor.xiaogou.data.repository.TransferRepository
import android.database.sqlite.SQLiteDatabase
import di.AppModule
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DataLayerTest {
    private lateinit var db: XiaogouDatabase

    @Before
    fun open() {
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), XiaogouDatabase::class.java).build()
    }

    @After
    fun close() = db.close()

    private suspend fun account(balance: Double) =
        db.accountDao().insert(Account(name = "cash", type = Account.TYPE_CASH, balance = balance, initialBalance = balance, iconName = "cash"))

    private suspend fun balance(id: Long) = db.accountDao().getAccounts().first { it.id == id }.balance

    @Test
    fun recordIsSavedAndAdjustsItsAccount() = runBlocking {
        val repo = TransactionRepository(db.transactionDao(), db.categoryDao(), db.accountDao(), db.transferDao())
        val acc = account(100.0)
        val id = repo.addTransaction(Transaction(amount = 30.0, type = "expense", category = "food", date = "2026-01-05", accountId = acc))
        assertEquals("food", db.transactionDao().getById(id)!!.category)
        assertEquals(70.0, balance(acc), 0.0)
        assertEquals(listOf(id), withTimeout(5_000) { repo.transactions.first { it.isNotEmpty() } }.map { it.id })
        assertEquals(listOf("2026-01-05"), repo.observeBillDates("2026-01-01", "2026-01-31").first())
        repo.deleteTransactionById(id)
        assertEquals(100.0, balance(acc), 0.0)
        assertEquals(0, db.transactionDao().count())
    }

    @Test
    fun transferMovesMoneyInOneTransaction() = runBlocking {
        val repo = TransferRepository(db, db.transferDao(), db.accountDao())
        val from = account(500.0)
        val to = account(0.0)
        val id = repo.create(from, to, 100.0, 2.0, "2026-01-05", "rent")
        assertEquals(398.0, balance(from), 0.0)
        assertEquals(100.0, balance(to), 0.0)
        assertEquals(2.0, db.transferDao().getTransferOnce(id)!!.fee, 0.0)
        val refused = runCatching { repo.create(from, from, 10.0, 0.0, "2026-01-05", "") }
        assertTrue(refused.isFailure)
        assertEquals(398.0, balance(from), 0.0)
        repo.deleteById(id)
        assertEquals(500.0, balance(from), 0.0)
        assertEquals(0.0, balance(to), 0.0)
    }

    @Test
    fun savingGoalDepositIsClampedToTarget() = runBlocking {
        val repo = SavingGoalRepository(db.savingGoalDao())
        val id = repo.insertSavingGoal(SavingGoal(name = "bike", targetAmount = 100.0, savedAmount = 90.0))
        assertTrue(repo.deposit(id, 30.0))
        val goal = db.savingGoalDao().getById(id)!!
        assertEquals(100.0, goal.savedAmount, 0.0)
        assertTrue(goal.isCompleted)
        assertFalse(repo.deposit(id + 1, 10.0))
        assertFalse(repo.deposit(id, -5.0))
    }

    @Test
    fun pendingCollabBillsAreListedAndMarkedSynced() = runBlocking {
        val bills = db.collabBillDao()
        fun bill(id: String, pending: Boolean) = CollabBill(id = id, ledgerId = "L1", amount = 12.0, type = "expense",
            category = "food", date = "2026-01-05", createdBy = "u1", createdByName = "Ann", pendingSync = pending)
        bills.insertBill(bill("b1", true))
        bills.insertBill(bill("b2", false))
        bills.insertBill(bill("b3", true))
        assertEquals(listOf("b1", "b3"), bills.pendingBills("L1").map { it.id }.sorted())
        bills.markNotPending("b1")
        assertEquals(listOf("b3"), bills.pendingBills("L1").map { it.id })
        assertEquals(1, bills.countPendingSync("L1"))
    }

    @Test
    fun pagedBillsQueryReturnsTheRequestedPage() = runBlocking {
        for (day in 1..5) {
            db.transactionDao().insert(Transaction(amount = day.toDouble(), type = "expense", category = "c", date = "2026-01-0$day"))
        }
        val repo = TransactionRepository(db.transactionDao(), db.categoryDao(), db.accountDao(), db.transferDao())
        val source = repo.search(null, "c", "expense", "2026-01-01", "2026-01-31", null, null, null, 1)
        val page = source.load(PagingSource.LoadParams.Refresh(2, 2, false)) as PagingSource.LoadResult.Page
        assertEquals(listOf(3.0, 2.0), page.data.map { it.amount })
        assertEquals(4, page.nextKey)
        val none = repo.search(null, null, null, "2026-01-01", "2026-01-31", listOf("nobody"), null, null, 0)
        assertTrue((none.load(PagingSource.LoadParams.Refresh(null, 2, false)) as PagingSource.LoadResult.Page).data.isEmpty())
        assertNotNull(page.prevKey)
    }

    @Test
    fun olderDatabaseIsMigratedToVersion19() = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        val file = app.getDatabasePath("old.db").apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use {
            it.execSQL("CREATE TABLE transactions (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, amount REAL NOT NULL, type TEXT NOT NULL, category TEXT NOT NULL, note TEXT NOT NULL, date TEXT NOT NULL, accountId INTEGER NOT NULL, createdAt INTEGER NOT NULL)")
            it.execSQL("INSERT INTO transactions (amount, type, category, note, date, accountId, createdAt) VALUES (8.5, 'expense', 'food', '', '2025-12-01', 0, 1)")
            it.version = 17
        }
        val migrated = Room.databaseBuilder(app, XiaogouDatabase::class.java, "old.db")
            .addMigrations(AppModule.MIGRATION_17_18, AppModule.MIGRATION_18_19).build()
        val old = migrated.transactionDao().getAll().single()
        assertEquals(8.5, old.amount, 0.0)
        assertEquals("", old.subCategory)
        assertEquals(0, migrated.savingGoalDao().observeSavingGoals().first().size)
        migrated.close()
        val unmigrated = Room.databaseBuilder(app, XiaogouDatabase::class.java, "old.db").build()
        SQLiteDatabase.openDatabase(file.path, null, 0).use { it.version = 16 }
        assertTrue(runCatching { unmigrated.transactionDao().count() }.isFailure)
    }
}
