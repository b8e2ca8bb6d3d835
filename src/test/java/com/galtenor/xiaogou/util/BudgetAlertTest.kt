package com.galtenor.xiaogou.util

import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.room.Room
import com.galtenor.xiaogou.data.db.XiaogouDatabase
import com.galtenor.xiaogou.data.model.Transaction
import com.galtenor.xiaogou.data.repository.TransactionRepository
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BudgetAlertTest {
    @Test
    fun warnAt80AndOverAt100PostedOncePerPeriod() = runBlocking {
        val ctx = RuntimeEnvironment.getApplication()
        val db = Room.inMemoryDatabaseBuilder(ctx, XiaogouDatabase::class.java).build()
        val repo = TransactionRepository(db.transactionDao(), db.categoryDao(), db.accountDao(), db.transferDao())
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date())
        ctx.getSharedPreferences("settings", 0).edit().putFloat("monthly_budget", 1000f).commit()
        val watcher = BudgetWatcher(repo)
        val manager = ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val nm = shadowOf(manager)
        fun title(id: Int) = nm.getNotification(id)?.extras?.getString(NotificationCompat.EXTRA_TITLE)

        repo.addTransaction(Transaction(amount = 850.0, type = "expense", category = "food", date = today))
        watcher.checkDaily(ctx)
        assertEquals(ctx.getString(com.galtenor.xiaogou.R.string.notification_budget_total_warn_title), title(20260908))
        assertNotNull(watcher.checkOnStartup(ctx))
        assertNull(watcher.checkOnStartup(ctx))

        repo.addTransaction(Transaction(amount = 200.0, type = "expense", category = "food", date = today))
        assertNotNull(watcher.checkOnStartup(ctx))
        assertEquals(ctx.getString(com.galtenor.xiaogou.R.string.notification_budget_total_over_title), title(20260908))
        assertNull(watcher.checkOnStartup(ctx))

        watcher.checkWeekly(ctx)
        assertEquals(ctx.getString(com.galtenor.xiaogou.R.string.notification_summary_week_title), title(20261101))
        manager.cancelAll()
        watcher.checkWeekly(ctx)
        assertNull(title(20261101))
        db.close()
    }
}
