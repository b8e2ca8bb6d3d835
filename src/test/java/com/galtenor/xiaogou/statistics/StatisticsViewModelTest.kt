package com.galtenor.xiaogou.ui.statistics

import com.galtenor.xiaogou.AppRun
import com.galtenor.xiaogou.R
import com.galtenor.xiaogou.XiaogouApp
import com.galtenor.xiaogou.XiaogouAppComponent
import com.galtenor.xiaogou.data.model.Transaction
import com.galtenor.xiaogou.ui.statistics.StatisticsViewModel.Granularity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.AndroidKeyStoreStandIn
import java.util.Calendar

/** Rules the statistics tab rests on: period ranges, month-on-month and year-on-year, amount buckets. */
@RunWith(RobolectricTestRunner::class)
class StatisticsViewModelTest {
    private val app = AppRun.context as XiaogouApp
    private fun vm(): StatisticsViewModel {
        AndroidKeyStoreStandIn.installIfMissing()
        val c = app.generatedComponent() as XiaogouAppComponent
        return StatisticsViewModel(app, c.collabRepositoryProvider.get(), c.accountRepositoryProvider.get(), c.transactionRepositoryProvider.get())
    }
    private fun range(g: Granularity, offset: Int) = StatisticsViewModel.periodRange(g, offset)

    @Test
    fun periodRangesAreWholeCalendarPeriodsThatFollowEachOther() {
        val day = StatisticsViewModel.dateFormat
        fun cal(d: String) = Calendar.getInstance().apply { time = day.parse(d)!! }
        Granularity.values().filter { it != Granularity.CUSTOM }.forEach { g ->
            val (start, end) = range(g, -1)
            assertEquals(g.name, range(g, 0).first, day.format(cal(end).apply { add(Calendar.DAY_OF_YEAR, 1) }.time))
            assertTrue(g.name, start < end)
        }
        val (ws, we) = range(Granularity.WEEK, -2)
        assertEquals(Calendar.MONDAY, cal(ws).get(Calendar.DAY_OF_WEEK))
        assertEquals(Calendar.SUNDAY, cal(we).get(Calendar.DAY_OF_WEEK))
        assertTrue(range(Granularity.QUARTER, -1).first.substring(5) in listOf("01-01", "04-01", "07-01", "10-01"))
        val (ys, ye) = range(Granularity.YEAR, -1)
        assertEquals(ys.take(4) + "-01-01" to ys.take(4) + "-12-31", ys to ye)
        // the current month compares with the same days of the previous one, a past month with the whole month
        val today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
        assertEquals(minOf(today, range(Granularity.MONTH, -1).second.takeLast(2).toInt()),
            StatisticsViewModel.buildMonthOption(0).prevEnd.takeLast(2).toInt())
        assertEquals(range(Granularity.MONTH, -2).second, StatisticsViewModel.buildMonthOption(-1).prevEnd)
    }

    @Test
    fun monthOnMonthAndYearOnYearCompareTheShownType() {
        val vm = vm()
        fun mom(type: String, cur: Pair<Double, Double>, prev: Pair<Double, Double>) =
            MonthOverMonthComputation(vm, ComparisonFilter(Granularity.MONTH, 0, type, 0)).invoke(cur, prev)
        assertEquals("—", mom("expense", 0.0 to 0.0, 0.0 to 0.0).text)
        assertEquals("新增", mom("income", 500.0 to 0.0, 0.0 to 0.0).text)
        assertEquals("0.0%", mom("expense", 0.0 to 100.01, 0.0 to 100.0).text)
        val expenseUp = mom("expense", 0.0 to 150.0, 0.0 to 100.0)
        assertEquals("↑50.0%", expenseUp.text)
        assertEquals(expenseUp.colorRes, mom("income", 50.0 to 0.0, 100.0 to 0.0).colorRes) // more spending and less income alike
        assertEquals("↓50.0%", mom("surplus", 300.0 to 100.0, 500.0 to 100.0).text)
        val q = ComparisonFilter(Granularity.YEAR, 0, "expense", 0)
        assertEquals(ColoredText("↓20.0%", R.color.com_green), yearOverYearText(vm, q, 0.0 to 80.0, 0.0 to 100.0))
    }

    @Test
    fun amountBucketsCountTheLowerEdgeInAndReadTheSavedEdges() {
        runBlocking {
            listOf(30.0, 70.0).forEach { app.database.transactionDao().insert(Transaction(amount = it, type = "expense", category = "food", date = range(Granularity.MONTH, 0).first)) }
        }
        val vm = vm()
        vm.amountBuckets.value = listOf(30.0, 70.0)
        vm.distributionFlow.observeForever {}
        AppRun.waitFor { vm.distributionFlow.value?.totalCount == 2 }
        val ui = vm.distributionFlow.value!!
        assertEquals(listOf("0-30", "30-70", "≥70"), ui.buckets.map { it.label })
        assertEquals(listOf(0, 1, 1), ui.buckets.map { it.count })
        assertEquals(70.0, ui.buckets[2].percent, 0.01)
        app.getSharedPreferences("settings", 0).edit().putString("stat_amount_buckets", "500, x, 100, 100, -5").commit()
        assertEquals(listOf(100.0, 500.0), vm().amountBuckets.value)
    }
}
