package com.galtenor.xiaogou.ui.search

import android.os.Looper
import androidx.room.Room
import com.galtenor.xiaogou.data.db.XiaogouDatabase
import com.galtenor.xiaogou.data.model.Transaction
import com.galtenor.xiaogou.data.repository.AccountRepository
import com.galtenor.xiaogou.data.repository.TransactionRepository
import com.galtenor.xiaogou.ui.detail.BillDetailViewModel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The rules under search (keyword + type, amount text) and bill detail (refund, note and time edits). */
@RunWith(RobolectricTestRunner::class)
class SearchAndDetailRulesTest {
    private val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), XiaogouDatabase::class.java)
        .allowMainThreadQueries().build()
    private val repo = TransactionRepository(db.transactionDao(), db.categoryDao(), db.accountDao(), db.transferDao())

    @After
    fun close() = db.close()

    private fun waitFor(check: () -> Boolean) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (check()) return
            Thread.sleep(20)
        }
        assertTrue("condition not reached", check())
    }

    @Test
    fun searchMatchesNoteOrAmountWithinTheChosenType() {
        runBlocking {
            repo.addTransaction(Transaction(amount = 1234.5, type = "expense", category = "food", note = "team dinner", date = "2026-03-01"))
            repo.addTransaction(Transaction(amount = 20.0, type = "income", category = "salary", note = "dinner refund", date = "2026-03-02"))
        }
        val vm = SearchViewModel(AccountRepository(db.accountDao()), repo)
        var notes: List<String> = emptyList()
        vm.results.observeForever { list -> notes = list.map { it.note }.sorted() }
        vm.queryFlow.value = "DINNER"
        waitFor { notes == listOf("dinner refund", "team dinner") }
        vm.typeFilter.value = "income"
        waitFor { notes == listOf("dinner refund") }
        vm.typeFilter.value = null
        vm.queryFlow.value = "1234.5"
        waitFor { notes == listOf("team dinner") }
        vm.queryFlow.value = "breakfast"
        waitFor { notes.isEmpty() }
    }

    @Test
    fun refundIsOnlyForExpensesAndEditsAreSaved() {
        val expense = runBlocking { repo.addTransaction(Transaction(amount = 30.0, type = "expense", category = "food", note = "lunch", date = "2026-03-01")) }
        val income = runBlocking { repo.addTransaction(Transaction(amount = 5.0, type = "income", category = "salary", date = "2026-03-01")) }
        val vm = BillDetailViewModel(RuntimeEnvironment.getApplication(), repo, AccountRepository(db.accountDao()))
        var done = 0
        vm.refund(income) { done++ }
        vm.refund(expense) { done++ }
        waitFor { done == 1 }
        val all = runBlocking { db.transactionDao().getAll() }
        assertEquals(1, all.count { it.note == "退款-lunch" && it.type == "income" && it.amount == 30.0 })

        vm.billId.value = expense
        vm.updateField("note", "team lunch")
        waitFor { runBlocking { db.transactionDao().getById(expense) }?.note == "team lunch" }
        vm.updateField("time", 1767225600000L + 8 * 3_600_000L)
        waitFor { runBlocking { db.transactionDao().getById(expense) }?.date == "2026-01-01" }
    }
}
