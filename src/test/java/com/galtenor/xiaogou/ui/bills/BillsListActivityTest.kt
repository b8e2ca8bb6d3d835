package com.galtenor.xiaogou.ui.bills

import android.content.DialogInterface
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.databinding.SwipeItemBinding
import com.galtenor.xiaogou.AppRun
import com.galtenor.xiaogou.AppRun.dialog
import com.galtenor.xiaogou.R
import com.galtenor.xiaogou.XiaogouApp
import com.galtenor.xiaogou.data.model.Account
import com.galtenor.xiaogou.data.model.Transaction
import com.galtenor.xiaogou.ui.add.AddRecordActivity
import com.galtenor.xiaogou.ui.detail.BillDetailActivity
import com.galtenor.xiaogou.ui.home.HomeFragment
import com.galtenor.xiaogou.ui.home.HomeRowHolder
import com.galtenor.xiaogou.ui.statistics.AnnualReportActivity
import com.galtenor.xiaogou.util.CategoryCatalog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.CloudStubServer

/** Bills list and its batch actions and saved views, opened from Home. */
@RunWith(RobolectricTestRunner::class)
class BillsListActivityTest {
    private val app get() = RuntimeEnvironment.getApplication() as XiaogouApp
    private val dao get() = app.database.transactionDao()
    private val fmt = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
    private val today = fmt.format(Calendar.getInstance().time)
    private lateinit var server: CloudStubServer

    @Before fun setUp() { server = AppRun.startServer(); AppRun.agreeConsent() }
    @After fun tearDown() = server.close()

    private fun seed() = runBlocking {
        dao.insert(Transaction(amount = 12.0, type = "expense", category = "food", note = "lunch noodles", date = today))
        dao.insert(Transaction(amount = 8.0, type = "expense", category = "transport", note = "bus", date = today))
        dao.insert(Transaction(amount = 300.0, type = "income", category = "salary", note = "bonus", date = today))
    }

    private lateinit var list: ActivityController<BillsListActivity>

    /** Guest sign-in, then Home's bills entry (its 账单 button). */
    private fun openList(): BillsListActivity {
        val main = AppRun.signIn()
        val home = main.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.fragments[0] as HomeFragment
        AppRun.tap(home.requireView().findViewById<android.view.View>(R.id.btn_home_bills))
        list = Robolectric.buildActivity(BillsListActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        return list.get()
    }

    private fun amounts(a: BillsListActivity) = a.adapter.snapshot().items.filterIsInstance<BillRow>().map { it.bill.displayAmount }

    private fun layout(v: View) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        v.layout(0, 0, 1080, 1920)
    }

    /** A finger tap on [day]'s cell of the calendar grid (Monday first), sent through the window. */
    private fun tapDay(a: BillsListActivity, day: String) {
        val decor = a.window.decorView
        layout(decor)
        val first = Calendar.getInstance().apply { set(Calendar.DAY_OF_MONTH, 1) }
        val idx = (first.get(Calendar.DAY_OF_WEEK) + 5) % 7 + day.substring(8).toInt() - 1
        val v = a.binding.calendarView
        val at = IntArray(2).also { v.getLocationInWindow(it) }
        val dp = v.resources.displayMetrics.density
        val x = at[0] + (idx % 7 + 0.5f) * v.width / 7
        val y = at[1] + 24 * dp + (idx / 7 + 0.5f) * 44 * dp
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) decor.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))
    }

    private fun row(a: BillsListActivity, amount: String): SwipeItemBinding {
        AppRun.idle()
        val pos = a.adapter.snapshot().items.indexOfFirst { it is BillRow && it.bill.displayAmount == amount }
        return (a.binding.recyclerView.findViewHolderForAdapterPosition(pos) as BillItemViewHolder).binding
    }

    private fun press(a: BillsListActivity, amount: String, long: Boolean) {
        val row = row(a, amount).itemLayout
        if (long) row.performLongClick() else AppRun.tap(row)
    }

    /** A finger drawn leftwards across [amount]'s row, which slides its copy / edit / delete menu out. */
    private fun swipeOpen(a: BillsListActivity, amount: String): SwipeItemBinding {
        val layout = row(a, amount).swipeMenuLayout
        AppRun.finger(layout, layout.width - 10f, layout.height / 2f, -layout.width * 10 / 16f)
        AppRun.waitFor { row(a, amount).let { it.itemLayout.left < 0 && it.seventhText.isShown } }
        return row(a, amount)
    }

    private fun View.firstEdit(): EditText? = this as? EditText
        ?: (this as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).firstEdit() } }

    private fun pick(index: Int) = dialog().listView.let { it.performItemClick(it, index, 0) }

    @Test
    fun monthListSortsAndFiltersByTypeAndKeyword_noMatchOffersReset_rowMenuCopiesEditsDeletes() {
        seed()
        val a = openList()
        AppRun.waitFor { amounts(a) == listOf("+300.00", "-12.00", "-8.00") }
        AppRun.tap(a.binding.sortAmountAsc)
        AppRun.waitFor { amounts(a) == listOf("-8.00", "-12.00", "+300.00") }
        AppRun.tap(a.binding.typeLabel)
        pick(1)
        AppRun.waitFor { amounts(a) == listOf("-8.00", "-12.00") }
        a.binding.searchInput.setText("noodles")
        AppRun.waitFor { amounts(a) == listOf("-12.00") }
        a.binding.searchInput.setText("nothing-like-this")
        AppRun.waitFor { amounts(a).isEmpty() && AppRun.texts(a.binding.emptyState).contains(a.getString(R.string.bill_empty_unmatched)) }
        AppRun.tap(a.binding.emptyState.findViewById<View>(R.id.btn_empty_action))
        AppRun.waitFor { amounts(a).size == 3 }
        // A row's menu, drawn out by a drag: 复制, 编辑 and 删除 each do what they say.
        val id = runBlocking { dao.getAll() }.single { it.note == "bus" }.id
        AppRun.tap(swipeOpen(a, "-8.00").sixthText)
        assertEquals(id, shadowOf(a).nextStartedActivity.getLongExtra("copy_id", -1))
        AppRun.tap(swipeOpen(a, "-8.00").eighthText)
        assertEquals(id, shadowOf(a).nextStartedActivity.getLongExtra("transaction_id", -1))
        AppRun.tap(swipeOpen(a, "-8.00").seventhText)
        AppRun.tap(dialog().getButton(DialogInterface.BUTTON_POSITIVE))
        AppRun.waitFor { amounts(a).sorted() == listOf("+300.00", "-12.00") }
    }

    @Test
    fun categoryFilterAndMonthStep_dateSortGroupsByDay() {
        seed()
        val last = Calendar.getInstance().apply { set(Calendar.DAY_OF_MONTH, 1); add(Calendar.MONTH, -1) }
        runBlocking { dao.insert(Transaction(amount = 50.0, type = "expense", category = "food", note = "old", date = fmt.format(last.time))) }
        val a = openList()
        AppRun.waitFor { amounts(a).size == 3 }
        assertEquals(View.GONE, a.binding.emptyState.visibility)
        AppRun.tap(a.binding.categoryLabel)
        pick(1 + CategoryCatalog.getVisibleCategories("expense").indexOfFirst { it.id == "food" })
        AppRun.waitFor { amounts(a) == listOf("-12.00") }
        AppRun.tap(a.binding.prevButton)
        AppRun.waitFor { amounts(a) == listOf("-50.00") && a.binding.nextButton.isEnabled }
        AppRun.tap(a.binding.nextButton)
        AppRun.tap(a.binding.categoryLabel)
        pick(0)
        AppRun.tap(a.binding.sortDate)
        AppRun.waitFor { a.adapter.snapshot().items.size == 4 }
        assertEquals("今天", (a.adapter.snapshot().items.first() as HeaderRow).dateTitle)
        repeat(2) { AppRun.tap(a.binding.prevButton) }
        AppRun.waitFor { amounts(a).isEmpty() && AppRun.texts(a.binding.emptyState).contains("点击 + 记第一笔账") }
    }

    @Test
    fun annualReportDrillDownCoversTheYear_andTheAccountFilterNarrowsIt() {
        val year = Calendar.getInstance().get(Calendar.YEAR)
        runBlocking {
            val wallet = app.database.accountDao().insert(Account(name = "钱包", type = "cash", balance = 0.0, initialBalance = 0.0, iconName = "cash"))
            dao.insert(Transaction(amount = 5.0, type = "expense", category = "food", date = "$year-01-01", accountId = wallet))
            dao.insert(Transaction(amount = 7.0, type = "expense", category = "food", date = "$year-01-01"))
            dao.insert(Transaction(amount = 9.0, type = "expense", category = "food", date = "${year - 1}-12-31"))
        }
        val report = AppRun.launch(AnnualReportActivity::class.java)
        AppRun.tap(report.binding.btnAllBills)
        val a = AppRun.follow(report, BillsListActivity::class.java)
        AppRun.waitFor { amounts(a) == listOf("-7.00", "-5.00") && a.getViewModel().accountNames.isNotEmpty() }
        assertEquals("$year-01-01 ~ $year-12-31", a.binding.dateRangeLabel.text.toString())
        AppRun.tap(a.binding.accountLabel)
        pick(1)
        AppRun.waitFor { amounts(a) == listOf("-5.00") }
    }

    @Test
    fun calendarDaySheetListsTheDaysBillsAndOpensOne() {
        seed()
        val a = openList()
        AppRun.tap(a.binding.calendarToggle)
        AppRun.waitFor { a.getViewModel().calendarDays.value?.get(today)?.expense == 20.0 }
        assertEquals(View.VISIBLE, a.binding.calendarView.visibility)
        tapDay(a, today)
        AppRun.idle()
        val sheet = a.supportFragmentManager.findFragmentByTag("DayBillsSheet") as BillsDetailDialogFragment
        val list = sheet.requireView().findViewById<RecyclerView>(2131297097)
        layout(list)
        assertEquals(3, list.adapter!!.itemCount)
        AppRun.tap((list.findViewHolderForAdapterPosition(0) as HomeRowHolder).binding.itemLayout)
        AppRun.follow(a, BillDetailActivity::class.java)
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w400dp-h1400dp")
    fun longPressSelects_thenBatchRecategoriseAndDelete() {
        seed()
        val a = openList()
        AppRun.waitFor { amounts(a).size == 3 }
        press(a, "-8.00", long = true)
        press(a, "-12.00", long = false)
        assertEquals(View.VISIBLE, a.binding.selectionBar.visibility)
        AppRun.tap(a.binding.batchCategoryButton)
        val target = CategoryCatalog.getVisibleCategories("expense")[1].id
        pick(1)
        AppRun.waitFor { a.selectedItems.isEmpty() && runBlocking { dao.getAll() }.filter { it.type == "expense" }.all { it.category == target } }

        // 编辑 from a row's menu and back from the editor (the list is collected again), then two selected rows deleted.
        AppRun.tap(swipeOpen(a, "-12.00").eighthText)
        AppRun.follow(a, AddRecordActivity::class.java)
        list.pause().stop().restart().resume()
        press(a, "-8.00", long = true)
        press(a, "-12.00", long = false)
        AppRun.idle(500)
        assertEquals(listOf(1f, 0.45f, 0.45f), listOf("+300.00", "-12.00", "-8.00").map { row(a, it).swipeMenuLayout.alpha })
        AppRun.tap(a.binding.batchDeleteButton)
        AppRun.tap(dialog().getButton(DialogInterface.BUTTON_POSITIVE))
        AppRun.waitFor { "-8.00" !in amounts(a) && runBlocking { dao.getAll() }.map { it.note } == listOf("bonus") }
    }

    @Test
    fun savedViewIsSavedAndReapplied() {
        seed()
        val a = openList()
        a.binding.searchInput.setText("bonus")
        AppRun.tap(a.binding.savedViewsButton)
        AppRun.tap(dialog().getButton(DialogInterface.BUTTON_POSITIVE))
        AppRun.idle()
        val name = dialog()
        name.window!!.decorView.firstEdit()!!.setText("mine")
        AppRun.tap(name.getButton(DialogInterface.BUTTON_POSITIVE))
        AppRun.idle()
        assertEquals(listOf("mine"), a.loadSavedViews().map { it.name })

        a.resetFilters()
        AppRun.waitFor { amounts(a).size == 3 }
        AppRun.tap(a.binding.savedViewsButton)
        pick(0)
        assertEquals("bonus", a.binding.searchInput.text.toString())
        AppRun.waitFor { amounts(a) == listOf("+300.00") }
    }

    @Test
    fun batchDeleteCountsNonNumericIdsAsFailedOutsideCollabMode() {
        seed()
        val a = openList()
        AppRun.waitFor { amounts(a).size == 3 }
        val bill = a.adapter.snapshot().items.filterIsInstance<BillRow>().first().bill
        var done = -1
        a.getViewModel().batchDelete(listOf(bill, bill.copy(id = "remote-1"))) { done = it }
        AppRun.waitFor { done >= 0 }
        assertEquals(1, done)
    }
}
