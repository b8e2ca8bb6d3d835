package com.galtenor.xiaogou.util

import androidx.room.Room
import app.ledger.model.RecurringRule
import com.galtenor.xiaogou.data.db.XiaogouDatabase
import com.galtenor.xiaogou.data.repository.TransactionRepository
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Kept in src/test/pending until AppUtils (and with it RecurringExecutor) joins the build. */
@RunWith(RobolectricTestRunner::class)
class RecurringBackfillTest {
    @Test
    fun dueRuleBackfilledUpToTodayOnce() = runBlocking {
        val ctx = RuntimeEnvironment.getApplication()
        val db = Room.inMemoryDatabaseBuilder(ctx, XiaogouDatabase::class.java).build()
        val repo = TransactionRepository(db.transactionDao(), db.categoryDao(), db.accountDao(), db.transferDao())
        val fmt = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
        val start = fmt.format(Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -3) }.time)
        val today = fmt.format(Calendar.getInstance().time)
        AppUtils.saveRecurringRules(ctx, listOf(RecurringRule("r1", "expense", "housing", 10.0, "房租", 1, start, "interval_days", 1, 1, 1, true)))

        val executor = RecurringExecutor(repo)
        assertEquals(3, executor.executeDue(ctx))
        assertEquals(0, executor.executeDue(ctx))
        assertEquals(today, AppUtils.loadRecurringRules(ctx).single().lastExecuted)
        assertEquals(3, repo.getTransactionsBetween(start, today).first().size)
        db.close()
    }
}
