package com.galtenor.xiaogou.util

import androidx.room.Room
import com.galtenor.xiaogou.data.db.XiaogouDatabase
import com.galtenor.xiaogou.data.model.Transaction
import com.galtenor.xiaogou.data.repository.TransactionRepository
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CsvRoundTripTest {
    @Test
    fun exportedCsvImportsBackWithCommaQuoteAndLineBreakInNote() = runBlocking {
        val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), XiaogouDatabase::class.java).build()
        val repo = TransactionRepository(db.transactionDao(), db.categoryDao(), db.accountDao(), db.transferDao())
        repo.addTransaction(Transaction(amount = 12.5, type = "expense", category = "food", note = "午饭, \"加蛋\"", date = "2026-03-02", createdAt = 1_772_400_000_000))
        repo.addTransaction(Transaction(amount = 8.0, type = "expense", category = "food", note = "早饭\n豆浆", date = "2026-03-03", createdAt = 1_772_500_000_000))
        repo.addTransaction(Transaction(amount = 3000.0, type = "income", category = "salary", note = "三月", date = "2026-03-05", createdAt = 1_772_700_000_000))
        val exported = repo.getTransactionsBetween("2026-03-01", "2026-03-31").first().sortedBy { it.date }

        val csv = buildTransactionsCsv(exported)
        repo.deleteAllTransactions()
        parseCsv(csv).forEach { repo.addTransaction(it) }
        val imported = repo.getTransactionsBetween("2026-03-01", "2026-03-31").first().sortedBy { it.date }

        assertEquals(exported.map { listOf(it.date, it.type, it.category, it.amount, it.note, it.createdAt) },
            imported.map { listOf(it.date, it.type, it.category, it.amount, it.note, it.createdAt) })
        assertEquals("午饭, \"加蛋\"", imported[0].note)
        db.close()
    }
}
