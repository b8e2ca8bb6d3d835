package com.galtenor.xiaogou.ui.statistics

import android.content.Context
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.room.Room
import com.galtenor.xiaogou.data.auth.AuthRepository
import com.galtenor.xiaogou.data.cloud.CloudApiService
import com.galtenor.xiaogou.data.cloud.CloudCollabService
import com.galtenor.xiaogou.data.collab.CollabBill
import com.galtenor.xiaogou.data.collab.CollabMember
import com.galtenor.xiaogou.data.collab.CollabRepository
import com.galtenor.xiaogou.data.collab.LedgerModeStore
import com.galtenor.xiaogou.data.db.XiaogouDatabase
import com.galtenor.xiaogou.data.member.MemberStatusCache
import com.galtenor.xiaogou.data.model.Account
import com.galtenor.xiaogou.data.model.Transaction
import com.galtenor.xiaogou.data.repository.AccountRepository
import com.galtenor.xiaogou.data.repository.TransactionRepository
import com.galtenor.xiaogou.ui.statistics.StatisticsViewModel.Granularity
import di.AppModule
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.AndroidKeyStoreStandIn

/** The statistics tab's numbers, filters and export, computed by its view model from records in the app's database. */
@RunWith(RobolectricTestRunner::class)
class StatisticsViewModelTest {
    private val ctx: Context = RuntimeEnvironment.getApplication()
    private lateinit var db: XiaogouDatabase
    private lateinit var vm: StatisticsViewModel
    private var cash = 0L
    private val month = StatisticsViewModel.periodRange(Granularity.MONTH, 0).first
    private val lastMonth = StatisticsViewModel.periodRange(Granularity.MONTH, -1).first

    @Before
    fun open() = runBlocking {
        AndroidKeyStoreStandIn.installIfMissing()
        db = Room.inMemoryDatabaseBuilder(ctx, XiaogouDatabase::class.java).build()
        val retrofit = AppModule.retrofit(ctx)
        val auth = AuthRepository(ctx, db.authDao(), retrofit.create(CloudApiService::class.java), db, MemberStatusCache(ctx))
        val collab = CollabRepository(ctx, db.collabLedgerDao(), db.collabBillDao(), db.collabMemberDao(), db.collabInviteDao(),
            db.collabOperationLogDao(), db.collabSettlementDao(), retrofit.create(CloudCollabService::class.java), auth)
        val tx = TransactionRepository(db.transactionDao(), db.categoryDao(), db.accountDao(), db.transferDao())
        cash = db.accountDao().insert(Account(name = "现金", type = Account.TYPE_CASH, balance = 0.0, initialBalance = 0.0, iconName = "cash"))
        tx.addTransaction(Transaction(amount = 30.0, type = "expense", category = "food", note = "午饭", date = month, accountId = cash))
        tx.addTransaction(Transaction(amount = 70.0, type = "expense", category = "transport", date = month))
        tx.addTransaction(Transaction(amount = 500.0, type = "income", category = "salary", date = month, accountId = cash))
        tx.addTransaction(Transaction(amount = 50.0, type = "expense", category = "food", date = lastMonth))
        vm = StatisticsViewModel(ctx, collab, AccountRepository(db.accountDao()), tx)
    }

    @After
    fun close() = db.close()

    private fun <T> LiveData<T>.await(ok: (T) -> Boolean = { true }): T {
        var last: T? = null
        val observer = Observer<T> { last = it }
        observeForever(observer)
        try {
            repeat(500) {
                shadowOf(Looper.getMainLooper()).idle()
                last?.let { if (ok(it)) return it }
                Thread.sleep(10)
            }
            error("no matching value, last: $last")
        } finally {
            removeObserver(observer)
        }
    }

    @Test
    fun overviewSumsTheMonthAndComparesWithThePreviousOne() {
        val summary = vm.statSummary.await { it.count == 2 }
        assertEquals(100.0, summary.total, 0.0)
        assertEquals(Triple(500.0 to 100.0, 0.0 to 50.0, 0.0 to 0.0), vm.periodTotals.await { it.first.second == 100.0 })
        val ranking = vm.categoryRankingFlow.await { it.size == 2 }
        assertEquals(listOf(70.0, 30.0), ranking.map { it.second })
        val trend = vm.trend.await { it.lastOrNull()?.expense == 100.0 }
        assertEquals(6, trend.size)
        assertEquals(50.0, trend[4].expense, 0.0)
        vm.setType("surplus")
        assertEquals(400.0, vm.statSummary.await { it.total == 400.0 }.total, 0.0)
    }

    @Test
    fun aPeriodWithNoRecordsShowsZeros() {
        vm.monthOffset.value = -3
        val summary = vm.statSummary.await { it.count == 0 }
        assertEquals(0.0, summary.total, 0.0)
        assertEquals(0, vm.distributionFlow.await { it.totalCount == 0 }.buckets.sumOf { it.count })
        assertEquals(emptyList<Pair<String, Double>>(), vm.categoryRankingFlow.await { it.isEmpty() })
    }

    @Test
    fun filterSheetNarrowsByCategoryAmountNoteAndAccount() {
        vm.selectedCategories.value = setOf("food")
        assertEquals(30.0, vm.statSummary.await { it.count == 1 }.total, 0.0)
        vm.selectedCategories.value = emptySet()
        vm.categoryFilter.value = 50.0
        assertEquals(1, vm.distributionFlow.await { it.totalCount == 1 }.totalCount)
        vm.categoryFilter.value = null
        vm.searchText.value = "午饭"
        assertEquals(30.0, vm.distributionFlow.await { it.totalCount == 1 }.total, 0.0)
        vm.searchText.value = ""
        vm.ledgerId.value = cash
        assertEquals(30.0, vm.statSummary.await { it.count == 1 }.total, 0.0)
        vm.filterCountFlow.await { it == 1 }
    }

    @Test
    fun amountBucketsSplitTheMonthsExpenses() {
        vm.amountBuckets.value = listOf(50.0)
        val ui = vm.distributionFlow.await { it.buckets.size == 2 }
        assertEquals(listOf(1, 1), ui.buckets.map { it.count })
        assertEquals(70.0, ui.buckets[1].percent, 0.01)
    }

    @Test
    fun exportTakesTheFilteredRecordsOfThePeriod() {
        vm.statSummary.await { it.count == 2 }
        var data: ExportData? = null
        vm.buildExportData { data = it }
        repeat(300) { if (data == null) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) } }
        val export = data!!
        assertEquals(listOf(30.0, 70.0), export.transactions.map { it.amount }.sorted())
        assertEquals("现金", export.accountNames[cash])
        assertEquals(vm.currentRange, export.start to export.end)
    }

    @Test
    fun collabLedgerShowsPerMemberTotalsInTheChosenOrder() = runBlocking {
        db.collabMemberDao().insertMember(CollabMember("L1", "u1", "阿明", "owner"))
        db.collabMemberDao().insertMember(CollabMember("L1", "u2", "小红", "member"))
        listOf(Triple("u1", "expense", 20.0), Triple("u1", "income", 300.0), Triple("u2", "expense", 80.0)).forEachIndexed { i, (who, type, amount) ->
            db.collabBillDao().insertBill(CollabBill(id = "b$i", ledgerId = "L1", amount = amount, type = type, category = "food",
                date = month, createdBy = who, createdByName = who))
        }
        LedgerModeStore.switchToCollaborative("L1")
        try {
            val stats = vm.recorderStatsFlow.await { it.size == 2 }
            assertEquals(listOf("小红", "阿明"), stats.map { it.creatorName })
            assertEquals(listOf(80.0, 20.0), stats.map { it.expense })
            vm.recorderSort.value = StatisticsViewModel.RecorderSort.BALANCE
            assertEquals("阿明", vm.recorderStatsFlow.await { it.first().creatorId == "u1" }.first().creatorName)
        } finally {
            LedgerModeStore.switchToPersonal()
        }
    }
}
