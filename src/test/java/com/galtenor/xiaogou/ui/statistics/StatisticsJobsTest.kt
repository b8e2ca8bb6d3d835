package com.galtenor.xiaogou.ui.statistics

import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import com.galtenor.xiaogou.AppRun
import com.galtenor.xiaogou.MainActivity
import com.galtenor.xiaogou.R
import com.galtenor.xiaogou.XiaogouApp
import com.galtenor.xiaogou.data.collab.CollabBill
import com.galtenor.xiaogou.data.collab.CollabMember
import com.galtenor.xiaogou.data.collab.LedgerModeStore
import com.galtenor.xiaogou.data.model.Account
import com.galtenor.xiaogou.data.model.Transaction
import com.galtenor.xiaogou.ui.bills.BillsListActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.CloudStubServer
import java.io.File

/** The statistics tab and the annual report, reached from sign-in as a free user. */
@RunWith(RobolectricTestRunner::class)
class StatisticsJobsTest {
    private lateinit var server: CloudStubServer
    private lateinit var main: MainActivity
    private val app get() = AppRun.context as XiaogouApp
    private val month = StatisticsViewModel.periodRange(StatisticsViewModel.Granularity.MONTH, 0)
    private val lastMonth = StatisticsViewModel.periodRange(StatisticsViewModel.Granularity.MONTH, -1).first

    @Before fun setUp() {
        server = AppRun.startServer()
        // FileProvider caches its roots per process; each test has its own data dir
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
    }
    @After fun tearDown() { LedgerModeStore.switchToPersonal(); server.close() }

    /** Guest, or registered as [account]; then this month's records. */
    private fun signIn(account: String? = null) {
        main = AppRun.signIn(account)
        runBlocking {
            val cash = app.database.accountDao().insert(Account(name = "现金", type = Account.TYPE_CASH, balance = 0.0, initialBalance = 0.0, iconName = "cash"))
            val dao = app.database.transactionDao()
            dao.insert(Transaction(amount = 30.0, type = "expense", category = "food", note = "午饭", date = month.first, accountId = cash))
            dao.insert(Transaction(amount = 70.0, type = "expense", category = "transport", date = month.first))
            dao.insert(Transaction(amount = 500.0, type = "income", category = "salary", date = month.first))
        }
    }

    private fun stats(): StatisticsFragment {
        main.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.nav_statistics
        AppRun.idle(300)
        return main.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.fragments.single() as StatisticsFragment
    }

    private fun shown(v: View) = AppRun.texts(v).joinToString("|")
    private fun dialogText() = shown(ShadowDialog.getLatestDialog().window!!.decorView)
    private fun dialogOk() = AppRun.tap((ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE))
    private fun View.child(text: String): View = if (this is TextView && this.text.toString() == text) this
        else (this as ViewGroup).let { g -> (0 until g.childCount).firstNotNullOf { runCatching { g.getChildAt(it).child(text) }.getOrNull() } }
    private fun View.edit(): EditText = this as? EditText ?: (this as ViewGroup).let { g -> (0 until g.childCount).firstNotNullOf { runCatching { g.getChildAt(it).edit() }.getOrNull() } }

    private fun openSheet(f: StatisticsFragment): StatisticsFilterFragment {
        AppRun.tap(f.binding.btnFilter)
        AppRun.waitFor { (f.childFragmentManager.findFragmentByTag("StatFilterSheet") as? StatisticsFilterFragment)?.binding != null }
        return f.childFragmentManager.findFragmentByTag("StatFilterSheet") as StatisticsFilterFragment
    }

    /** The file a share chooser started from [from] hands over. */
    private fun sharedFile(from: android.app.Activity, dir: String): File {
        val chooser = shadowOf(from).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val uri = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("com.galtenor.xiaogou.fileprovider", uri.authority)
        return File(File(from.cacheDir, dir), uri.lastPathSegment!!)
    }

    @Test fun overview_totalsPieTrendComparisons_periods_buckets_customGated() {
        signIn()
        runBlocking { app.database.transactionDao().insert(Transaction(amount = 50.0, type = "expense", category = "food", date = lastMonth)) }
        val f = stats(); val b = f.binding
        AppRun.waitFor { b.ninthAmountText.text == "¥100.00" && b.tvMom.text == "环比 ↑100.0%" }
        listOf("交通  70.0%", "餐饮  30.0%", "同比 新增", "餐饮  ¥30.00  (上期 ¥50.00  -40.0%)", "现金", "总消费 ¥100.00 · 2 笔", "0-100 元")
            .forEach { assertTrue(it, it in shown(b.overviewLayout)) }
        assertEquals(listOf(0.0, 0.0, 0.0, 0.0, 50.0, 100.0), b.trendChart.months.map { it.expense })
        b.trendChart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, b.trendChart.width - 1f, 5f, 0))
        assertEquals("¥100", b.twentyFourthPercentText.text.toString())

        AppRun.tap(b.tabIncome)
        AppRun.waitFor { b.ninthAmountText.text == "¥500.00" && b.tvMom.text == "环比 新增" }
        AppRun.tap(b.tabExpense)
        AppRun.tap(b.tabYear)
        val yearTotal = if (lastMonth.take(4) == month.first.take(4)) "¥150.00" else "¥100.00"
        AppRun.waitFor { b.fourthPercentText.text == month.first.take(4) + "年" && b.ninthAmountText.text == yearTotal }
        AppRun.tap(b.btnPrev); AppRun.tap(b.btnPrev)
        AppRun.waitFor { b.ninthAmountText.text == "¥0.00" && "暂无记录" in shown(b.overviewLayout) }
        assertEquals("环比 —", b.tvMom.text.toString())
        assertEquals("本月预算 ¥2,000.00 · 已用 ¥100.00 (5%)", b.tvBudget.text.toString()) // this month's spend, whatever period is shown

        AppRun.tap(b.tabCustom)
        assertTrue(dialogText().contains("会员专享"))
        assertEquals(StatisticsViewModel.Granularity.YEAR, f.viewModel.granularity.value)

        AppRun.tap(b.tabMonth)
        AppRun.tap(b.btnBuckets)
        ShadowDialog.getLatestDialog().window!!.decorView.edit().setText("50")
        dialogOk()
        AppRun.waitFor { "≥50 元|¥70.00 · 1 笔 · 70.0%" in shown(b.overviewLayout) }
        assertEquals("50.0", app.getSharedPreferences("settings", 0).getString("stat_amount_buckets", null))
    }

    @Test fun monthSummary_alertsAndInsights_alertOpensItsBills() {
        signIn()
        runBlocking { app.database.transactionDao().insert(Transaction(amount = 250.0, type = "expense", category = "shopping", date = month.first)) }
        val f = stats(); val b = f.binding
        AppRun.waitFor { b.seventhTitleText.text == "¥350.00" && b.panelFourthLayout.childCount > 0 }
        assertEquals("¥500.00", b.eighthTitleText.text.toString())
        val now = java.util.Calendar.getInstance()
        assertEquals("数据截至 ${now.get(java.util.Calendar.MONTH) + 1}月${now.get(java.util.Calendar.DAY_OF_MONTH)}日 · 月中对比已按同期口径计算", b.thirdTitleText.text.toString())
        assertEquals("¥150.00", b.sixthTitleText.text.toString())
        assertTrue(shown(b.panelFourthLayout), "单笔大额支出|${month.first} 购物 ¥250" in shown(b.panelFourthLayout))
        assertTrue(shown(b.contentThirdLayout), "收支健康，结余 ¥150" in shown(b.contentThirdLayout))
        AppRun.tap(b.panelFourthLayout.getChildAt(0))
        val opened = shadowOf(main).nextStartedActivity
        assertEquals(BillsListActivity::class.java.name, opened.component?.className)
        assertEquals("shopping", opened.getStringExtra("extra_category"))

        AppRun.tap(b.tabYear)
        AppRun.waitFor { b.contentFifthLayout.visibility == View.GONE }
    }

    @Test fun filterSheet_narrowsByCategoryAccountAmountAndNote() {
        signIn()
        val f = stats(); val b = f.binding
        AppRun.waitFor { b.ninthAmountText.text == "¥100.00" }
        val sheet = openSheet(f); val s = sheet.binding!!
        AppRun.tap((s.bottomRightCorner as View).child("交通"))
        AppRun.tap((s.bottomLeftCorner as View).child("现金"))
        (s.bottomLeftCornerSize as EditText).setText("20")
        (s.bottomRightCornerSize as EditText).setText("午")
        AppRun.tap(sheet.requireView().findViewById(R.id.btn_filter_apply))
        AppRun.waitFor { b.ninthAmountText.text == "¥30.00" && "总消费 ¥30.00 · 1 笔" in shown(b.overviewLayout) && "交通  " !in shown(b.recordsLayout) }
        assertEquals("4", b.secondAmountText.text.toString())
        openSheet(f).requireView().let { AppRun.tap(it.findViewById(R.id.btn_filter_reset)); AppRun.tap(it.findViewById(R.id.btn_filter_apply)) }
        AppRun.waitFor { b.ninthAmountText.text == "¥100.00" && b.secondAmountText.visibility == View.GONE }
    }

    @Test fun exportCsvFromTheSheet_andShareTheMonthImage() {
        signIn()
        val f = stats(); val b = f.binding
        AppRun.waitFor { b.ninthAmountText.text == "¥100.00" }
        AppRun.tap(b.btnShare)
        assertTrue(sharedFile(main, "share").length() > 0)

        AppRun.tap(openSheet(f).requireView().findViewById(R.id.btn_filter_export))
        AppRun.waitFor { ShadowToast.getTextOfLatestToast() == "已导出 2 条账单" }
        assertTrue(dialogText().contains("会员专享")) // the free user is offered membership for the full history
        val rows = sharedFile(main, "export").readText().trim().lines()
        assertEquals("\uFEFF日期,时间,类型,分类,子分类,账户,金额,备注", rows[0])
        assertEquals(listOf("-30.00", "-70.00"), rows.drop(1).map { it.split(",")[6].trim('"') }.sorted())
        assertTrue(rows.any { "\"现金\"" in it && "\"午饭\"" in it })
    }

    @Test fun collabLedger_memberTotalsSortGoalsPermissionAndCsv() {
        signIn("stats_01")
        val me = LedgerModeStore.userId
        runBlocking {
            app.database.collabMemberDao().insertMember(CollabMember("L1", me, "我", "member"))
            app.database.collabMemberDao().insertMember(CollabMember("L1", "u2", "小红", "owner"))
            listOf(Triple(me, "expense", 20.0), Triple(me, "income", 300.0), Triple("u2", "expense", 80.0)).forEachIndexed { i, (who, type, amount) ->
                app.database.collabBillDao().insertBill(CollabBill(id = "b$i", ledgerId = "L1", amount = amount, type = type,
                    category = "food", date = month.first, createdBy = who, createdByName = who))
            }
        }
        LedgerModeStore.switchToCollaborative("L1")
        val f = stats(); val b = f.binding
        AppRun.tap(b.tabMembers)
        AppRun.waitFor { "合计 收入 ¥300.00 · 支出 ¥100.00 · 结余 ¥200.00" in shown(b.membersLayout) }
        fun card(i: Int) = b.rvMembers.findViewHolderForAdapterPosition(i)!!.itemView
        fun row(i: Int) = (b.rvMembers.findViewHolderForAdapterPosition(i) as StatisticsViewHolder).binding
        assertEquals("小红", row(0).titleText.text.toString())
        assertEquals("4%", row(0).percentText.text.toString()) // ¥80 of the ¥2,000 month budget
        AppRun.tap(b.sortBalance)
        AppRun.waitFor { row(0).titleText.text == "我" }

        AppRun.tap(card(0)); AppRun.idle(100)
        AppRun.tap(card(0).child("设置支出目标 ›"))
        ShadowDialog.getLatestDialog().window!!.decorView.edit().setText("100")
        dialogOk()
        AppRun.waitFor { "支出目标 ¥100.00 ›" in shown(card(0)) }
        AppRun.tap(card(1)); AppRun.idle(100)
        AppRun.tap(card(1).child("查看账单 ›"))
        assertEquals("仅账本主或管理员可查看其他成员的账单", ShadowToast.getTextOfLatestToast())
        assertFalse(generateSequence { shadowOf(main).nextStartedActivity }.any { it.component?.className == BillsListActivity::class.java.name })

        AppRun.tap(b.btnExportMembers)
        val csv = sharedFile(main, "export").readText()
        assertTrue(csv.contains("小红,未分组,0.00,80.00,-80.00,0,1,,,"))
        assertTrue(csv.contains("合计,,300.00,100.00,200.00,1,2"))
    }

    @Test fun annualReport_yearsRankingAndDrillDown() {
        signIn()
        main.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.nav_mine
        AppRun.idle(300)
        AppRun.tap(main.findViewById<android.view.View>(R.id.layout_annual_report))
        val report = AppRun.follow(main, AnnualReportActivity::class.java)
        val b = report.binding
        AppRun.waitFor { b.tvBalance.text == "结余 ¥400.00" && b.rvCategories.childCount == 2 }
        assertEquals("共 3 笔 · 记账 1 天", b.tvRecords.text.toString())
        assertEquals("交通  70%  ¥70.00  (1 笔)|餐饮  30%  ¥30.00  (1 笔)", shown(b.rvCategories))
        assertFalse(b.btnNextYear.isEnabled)
        AppRun.tap(b.btnPrevYear)
        AppRun.waitFor { b.tvRecords.text == "共 0 笔 · 记账 0 天" }
        assertEquals("${month.first.take(4).toInt() - 1}年", b.tvYear.text.toString())
        assertTrue(b.btnNextYear.isEnabled)
        AppRun.tap(b.btnNextYear)
        AppRun.tap(b.tabIncome)
        AppRun.waitFor { shown(b.rvCategories) == "工资  100%  ¥500.00  (1 笔)" }
        AppRun.tap((b.rvCategories.getChildAt(0) as ViewGroup).getChildAt(0))
        val bills = AppRun.follow(report, BillsListActivity::class.java)
        assertEquals(report.getString(R.string.income), bills.binding.typeLabel.text.toString())
    }
}
