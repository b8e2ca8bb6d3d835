package com.galtenor.xiaogou.ui.budget

import android.app.Activity
import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.ledger.model.RecurringRule
import com.galtenor.xiaogou.AppRun
import com.galtenor.xiaogou.MainActivity
import com.galtenor.xiaogou.R
import com.galtenor.xiaogou.XiaogouApp
import com.galtenor.xiaogou.data.collab.LedgerModeStore
import com.galtenor.xiaogou.data.model.Account
import com.galtenor.xiaogou.data.model.Transaction
import com.galtenor.xiaogou.ui.add.AddRecordActivity
import com.galtenor.xiaogou.ui.add.AddRecordFragment
import com.galtenor.xiaogou.ui.capital.CapitalActivity
import com.galtenor.xiaogou.ui.capital.CapitalDetailActivity
import com.galtenor.xiaogou.ui.recurring.RecurringActivity
import com.galtenor.xiaogou.ui.wish.SavingGoalActivity
import com.galtenor.xiaogou.util.AppUtils
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import stubs.CloudStubServer

/** Budget, recurring, saving-goal and capital jobs, reached from sign-in as a free guest. */
@RunWith(RobolectricTestRunner::class)
class BudgetCapitalScreensTest {
    private lateinit var server: CloudStubServer
    @Before fun setUp() { server = AppRun.startServer(); LedgerModeStore.initialized = false } // a fresh process
    @After fun tearDown() = server.close()

    private val app get() = RuntimeEnvironment.getApplication() as XiaogouApp
    private val settings get() = app.getSharedPreferences("settings", Context.MODE_PRIVATE)
    private val day = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
    private fun monthsAgo(n: Int, d: Int = 5) = day.format(Calendar.getInstance().apply { set(Calendar.DAY_OF_MONTH, d); add(Calendar.MONTH, -n) }.time)
    private fun spend(amount: Double, note: String = "", date: String = day.format(Calendar.getInstance().time), category: String = "food") = runBlocking {
        app.database.transactionDao().insert(Transaction(amount = amount, type = "expense", category = category, note = note, date = date))
    }
    private fun idle() = repeat(6) { AppRun.idle(50); Thread.sleep(30) }
    private fun edit(v: View): EditText? = v as? EditText
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { edit(g.getChildAt(it)) } }
    private fun answer(text: String) {
        val d = AppRun.dialog()
        edit(d.window!!.decorView)!!.setText(text)
        AppRun.tap(d.getButton(AlertDialog.BUTTON_POSITIVE))
        idle()
    }
    private fun pick(i: Int) { AppRun.dialog().listView.performItemClick(null, i, 0); idle() }

    private fun signIn(): MainActivity = AppRun.signIn()

    /** Guest sign-in, then the Mine tab. */
    private fun mine(): MainActivity {
        val main = signIn()
        main.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.nav_mine
        idle()
        return main
    }
    private fun <T : Activity> open(main: MainActivity, id: Int, cls: Class<T>): T {
        AppRun.tap(main.findViewById<View>(id))
        idle()
        return AppRun.follow(main, cls).also { idle() }
    }
    private fun RecyclerView.row(i: Int): View { measure(0, 0); layout(0, 0, 1000, 4000); return findViewHolderForAdapterPosition(i)!!.itemView }

    @Test
    fun monthBudgetSetOnTheBudgetScreen_showsSpentRemainingAndHealth() {
        spend(850.0)
        val a = open(mine(), R.id.card_budget, BudgetDetailActivity::class.java)
        // 金额排行, whose list is shown, opens marked as the selected tab
        assertEquals(a.getColor(R.color.acBarSovereignNight), a.binding.tabMonth.currentTextColor)
        assertEquals(null, a.binding.tabWeek.background)
        AppRun.tap(a.binding.tvBudgetAmount)
        answer("1000")
        AppRun.waitFor { a.binding.tvBudgetAmount.text.toString() == "1,000.00" }
        assertEquals(1000f, settings.getFloat("monthly_budget", 0f))
        assertEquals("850.00", a.binding.tvUsedAmount.text.toString())
        assertEquals("150.00", a.binding.tvRemainAmount.text.toString())
        assertEquals(a.getString(R.string.budget_tight), a.binding.tvStatus.text.toString())
        assertEquals("90", a.binding.tvScore.text.toString())
        assertEquals(1, a.listAdapter.itemCount)
    }

    @Test
    fun overspentMonthShowsTheOverspendAndALowerScore() {
        settings.edit().putFloat("monthly_budget", 1000f).commit()
        spend(1200.0)
        val a = open(mine(), R.id.card_budget, BudgetDetailActivity::class.java)
        AppRun.waitFor { a.binding.tvUsedAmount.text.toString() == "1,200.00" }
        assertEquals(a.getString(R.string.budget_over), a.binding.tvStatus.text.toString())
        assertEquals("200.00", a.binding.tvRemainAmount.text.toString())
        assertEquals("60", a.binding.tvScore.text.toString())
    }

    @Test
    fun emptyMonthSpendsNothing_weekAndCategoryBudgetsFollowTheRecords() {
        val a = open(mine(), R.id.card_budget, BudgetDetailActivity::class.java)
        assertEquals("0.00", a.binding.tvUsedAmount.text.toString())
        assertEquals(0, a.listAdapter.itemCount)
        spend(120.0)
        AppRun.tap(a.binding.btnEditWeekBudget)
        answer("100")
        AppRun.waitFor { a.binding.tvWeekBudget.text.contains("¥100.00") }
        assertTrue(a.binding.tvWeekBudget.text.contains("¥120.00"))
        AppRun.tap(a.binding.rvCategoryBudgets.row(0))
        answer("300")
        assertEquals(300f, settings.getFloat("cat_budget_food", 0f))
        AppRun.waitFor { AppRun.texts(a.binding.categoryContainer).contains("剩¥180.00") }
        AppRun.tap(a.binding.btnEditYearBudget)
        answer("5000")
        AppRun.waitFor { a.binding.tvYearBudget.text.contains("¥120.00 / ¥5,000.00") }
    }

    @Test
    fun recordAboveEightyPercent_warnsAtStartOnce() {
        settings.edit().putFloat("monthly_budget", 100f).commit()
        spend(85.0)
        mine()
        AppRun.waitFor { ShadowToast.getTextOfLatestToast()?.contains("85") == true }
        assertTrue(app.getSharedPreferences("budget_alert", 0).getBoolean("total_warn_" + AppUtils.formatNow().take(7), false))
        // Android 8+ drops a notification whose channel does not exist: the alert must name one the app created
        assertEquals("budget_alert", shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(20260908).channelId)
        assertTrue(app.getSystemService(NotificationManager::class.java).getNotificationChannel("budget_alert") != null)
    }

    @Test
    fun savingARecordPastEightyPercentWarnsOnTheAddScreen() {
        settings.edit().putFloat("monthly_budget", 100f).commit()
        runBlocking { app.database.accountDao().insert(Account(name = "cash", type = Account.TYPE_CASH, balance = 0.0, initialBalance = 0.0, iconName = "cash")) }
        val f = open(signIn(), R.id.btn_add_record, AddRecordActivity::class.java)
            .supportFragmentManager.findFragmentByTag("AddRecordFragment") as AddRecordFragment
        val b = f.binding!!
        AppRun.tap(b.digit8); AppRun.tap(b.digit5)
        AppRun.tap(b.categoryList.row(f.categoryAdapter.currentList.indexOfFirst { it.id == "food" }))
        ShadowDialog.getLatestDialog()?.dismiss()
        AppRun.tap(b.accountRow)
        pick(0)
        AppRun.tap(b.submitButton)
        AppRun.waitFor { ShadowDialog.getLatestDialog()?.let { AppRun.texts(it.window!!.decorView) }.orEmpty().contains(f.getString(R.string.dlg_budget_near_title)) }
    }

    @Test
    fun recurringRuleAddedEditedPausedDeleted_thirdRefusedForAFreeUser() {
        val a = open(mine(), R.id.layout_recurring, RecurringActivity::class.java)
        repeat(3) { i ->
            AppRun.tap(a.findViewById<View>(R.id.btn_add))
            idle()
            val sheet = a.supportFragmentManager.fragments.last().requireView()
            sheet.findViewById<EditText>(R.id.et_amount).setText("${i + 10}")
            sheet.findViewById<EditText>(R.id.et_day_of_month).setText("28")
            if (i == 1) sheet.findViewById<Spinner>(R.id.spinner_frequency).setSelection(0)
            AppRun.tap(sheet.findViewById<View>(R.id.btn_save))
            idle()
        }
        assertEquals(listOf(11.0, 10.0), AppUtils.loadRecurringRules(a).map { it.amount })
        assertTrue(AppRun.texts(AppRun.dialog().window!!.decorView).any { it.contains("免费用户最多创建 2 条周期记账") })
        AppRun.dialog().dismiss()
        val list = a.findViewById<RecyclerView>(R.id.recycler_view)
        AppRun.tap(list.row(0))
        idle()
        val sheet = a.supportFragmentManager.fragments.last().requireView()
        sheet.findViewById<EditText>(R.id.et_amount).setText("15")
        AppRun.tap(sheet.findViewById<View>(R.id.btn_save))
        idle()
        // The weekly rule, opened and saved again, stays weekly.
        assertEquals(15.0 to "weekly", AppUtils.loadRecurringRules(a).first().let { it.amount to it.freq })
        AppRun.tap(list.row(0).findViewById<View>(R.id.switch_rule_enabled))
        idle()
        assertEquals(false, AppUtils.loadRecurringRules(a).first().enabled)
        AppRun.tap(list.row(0).findViewById<View>(R.id.btn_delete))
        AppRun.tap(AppRun.dialog().getButton(AlertDialog.BUTTON_POSITIVE))
        idle()
        assertEquals(listOf(10.0), AppUtils.loadRecurringRules(a).map { it.amount })
    }

    @Test
    fun detectsMonthlySubscriptionAndImportsIt() {
        (1..3).forEach { spend(30.0, "Netflix", monthsAgo(it), "entertainment") }
        val a = open(mine(), R.id.layout_recurring, RecurringActivity::class.java)
        val before = ShadowDialog.getLatestDialog()
        AppRun.tap(a.findViewById<View>(R.id.btn_detect))
        AppRun.waitFor { ShadowDialog.getLatestDialog() !== before }
        pick(0)
        AppRun.tap(AppRun.dialog().getButton(AlertDialog.BUTTON_POSITIVE))
        idle()
        val rule: RecurringRule = AppUtils.loadRecurringRules(a).single()
        assertEquals("monthly", rule.freq)
        assertEquals(30.0, rule.amount, 0.0)
        assertEquals("Netflix", rule.note)
    }

    @Test
    fun dueMonthlyRuleIsBackFilledUpToTodayAtStart() {
        AppUtils.saveRecurringRules(app, listOf(RecurringRule("r1", "expense", "food", 9.0, "rent", 1, monthsAgo(3, 1),
            "monthly", 1, 1, 1, true)))
        mine()
        AppRun.waitFor { AppUtils.loadRecurringRules(app).single().lastExecuted == monthsAgo(0, 1) }
        val dates = runBlocking { app.database.transactionDao().getAll() }.filter { it.note == "rent" }.map { it.date }.sorted()
        assertEquals((2 downTo 0).map { monthsAgo(it, 1) }, dates)
    }

    @Test
    fun savingGoalCreatedDepositedWithdrawnCompletedAndDeleted() {
        val a = open(mine(), R.id.layout_savings, SavingGoalActivity::class.java)
        AppRun.tap(a.findViewById<View>(R.id.btn_add_goal))
        idle()
        var sheet = a.supportFragmentManager.fragments.last().requireView()
        sheet.findViewById<EditText>(R.id.name_input).setText("trip")
        sheet.findViewById<EditText>(R.id.amount_input).setText("100")
        AppRun.tap(sheet.findViewById<View>(R.id.save_button))
        AppRun.waitFor { a.adapter.itemCount == 1 }
        val list = a.findViewById<RecyclerView>(R.id.recycler_goals)
        fun move(button: Int, text: String, saved: Double) {
            AppRun.tap(list.row(0).findViewById<View>(button))
            answer(text)
            AppRun.waitFor { a.viewModel.goals.value!!.single().savedAmount == saved }
        }
        move(R.id.btn_deposit, "30", 30.0)
        move(R.id.btn_withdraw, "80", 0.0)
        move(R.id.btn_deposit, "150", 100.0)
        assertTrue(a.viewModel.goals.value!!.single().isCompleted)
        AppRun.tap(list.row(0))
        idle()
        sheet = a.supportFragmentManager.fragments.last().requireView()
        AppRun.tap(sheet.findViewById<View>(R.id.delete_label))
        AppRun.tap(AppRun.dialog().getButton(AlertDialog.BUTTON_POSITIVE))
        AppRun.waitFor { a.viewModel.goals.value!!.isEmpty() }
    }

    /** Home's capital button is not bound (ui/home), so after sign-in the screen is started as that button would. */
    private fun capital(): CapitalActivity {
        mine()
        return AppRun.launch(CapitalActivity::class.java).also { a -> AppRun.waitFor { a.viewModel.uiState.value != null } }
    }
    private fun CapitalActivity.rowOf(name: String): View = (0 until adapter.itemCount).map { binding.recyclerView.row(it) }
        .first { AppRun.texts(it).contains(name) }

    @Test
    fun creditCardRepayDayNoticeOpensCapital_withNetWorthOfAssetsAndDebts() = runBlocking {
        val dao = app.database.accountDao()
        dao.insert(Account(name = "cash", type = Account.TYPE_CASH, balance = 500.0, initialBalance = 500.0, iconName = "cash"))
        dao.insert(Account(name = "card", type = "credit", balance = -200.0, initialBalance = 0.0, iconName = "credit",
            repayDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)))
        mine()
        shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms
            .first { shadowOf(it.operation).savedIntent.action == "com.galtenor.xiaogou.CREDIT_CARD_REMINDER" }.operation!!.send()
        val nm = shadowOf(app.getSystemService(NotificationManager::class.java))
        AppRun.waitFor { nm.allNotifications.any { it.channelId == "credit_card_reminder" } }
        val n = nm.allNotifications.first { it.channelId == "credit_card_reminder" }
        assertEquals("今天是card还款日", n.extras.getString(Notification.EXTRA_TITLE))
        val a = AppRun.launch(CapitalActivity::class.java, shadowOf(n.contentIntent).savedIntent)
        AppRun.waitFor { a.viewModel.uiState.value != null }
        assertEquals(300.0, a.viewModel.uiState.value!!.netAssets, 0.0)
        assertTrue(AppRun.texts(a.rowOf("card")).contains("-¥200.00"))
    }

    @Test
    fun transferWithFee_statementListsAndDeletesIt() = runBlocking {
        val dao = app.database.accountDao()
        val bank = dao.insert(Account(name = "bank", type = "bank", balance = 500.0, initialBalance = 500.0, iconName = "bank"))
        val cash = dao.insert(Account(name = "cash", type = Account.TYPE_CASH, balance = 50.0, initialBalance = 50.0, iconName = "cash"))
        val a = capital()
        AppRun.tap(a.findViewById<View>(R.id.btn_transfer))
        idle()
        val sheet = a.supportFragmentManager.findFragmentByTag("TransferSheet")!!.requireView()
        AppRun.tap(sheet.findViewById<View>(R.id.to_layout))
        pick(0) // "to" = bank, so "from" moves to cash
        assertEquals("cash", sheet.findViewById<TextView>(R.id.from_text).text.toString())
        sheet.findViewById<EditText>(R.id.amount_input).setText("100")
        sheet.findViewById<EditText>(R.id.fee_input).setText("2")
        AppRun.tap(sheet.findViewById<View>(R.id.save_button))
        fun balance(id: Long) = runBlocking { dao.getAccounts() }.first { it.id == id }.balance
        AppRun.waitFor { balance(bank) == 600.0 }
        assertEquals(-52.0, balance(cash), 0.0)
        AppRun.waitFor { "-¥52.00" in AppRun.texts(a.rowOf("cash")) } // the list shows the transfer before its row is tapped
        AppRun.tap(a.rowOf("cash"))
        val d = AppRun.follow(a, CapitalDetailActivity::class.java)
        AppRun.waitFor { d.adapter.itemCount == 2 && d.binding.balanceChart.months.size == 6 }
        assertEquals(50.0, d.binding.balanceChart.valueOf(d.binding.balanceChart.months.last()), 0.0)
        assertEquals("100.00", d.binding.outflowAmount.text.toString())
        AppRun.tap(d.binding.flowRecycler.row(1))
        AppRun.tap(AppRun.dialog().getButton(AlertDialog.BUTTON_NEUTRAL))
        AppRun.waitFor { balance(bank) == 500.0 }
        assertEquals(50.0, balance(cash), 0.0)
        AppRun.tap(d.binding.addButton)
        assertEquals(cash, shadowOf(d).nextStartedActivity.getLongExtra("account_id", 0))
        AppRun.tap(d.binding.editButton)
        idle()
        assertEquals("cash", d.supportFragmentManager.findFragmentByTag("AccountEditSheet")!!.requireView().findViewById<EditText>(R.id.et_account_name).text.toString())
    }

    @Test
    fun transferWithOnlyOneAccountRefused() = runBlocking {
        val dao = app.database.accountDao()
        dao.insert(Account(name = "cash", type = Account.TYPE_CASH, balance = 50.0, initialBalance = 50.0, iconName = "cash"))
        val a = capital()
        AppRun.tap(a.findViewById<View>(R.id.btn_transfer))
        idle()
        assertEquals(a.getString(R.string.capital_transfer_need_two_accounts), ShadowToast.getTextOfLatestToast())
        assertEquals(null, a.supportFragmentManager.findFragmentByTag("TransferSheet"))
    }

    @Test
    fun accountsAdded_emptyNameRefused_fourthRefusedForAFreeUser_editedResetDeleted() = runBlocking {
        val a = capital()
        fun sheet() = a.supportFragmentManager.findFragmentByTag("AccountEditSheet")!!.requireView()
        fun addAccount(name: String) {
            AppRun.tap(a.findViewById<View>(R.id.btn_add))
            idle()
            sheet().findViewById<EditText>(R.id.et_account_name).setText(name)
            sheet().findViewById<EditText>(R.id.et_balance).setText("300")
            AppRun.tap(sheet().findViewById<View>(R.id.btn_save_account))
            idle()
        }
        addAccount("")
        assertEquals(a.getString(R.string.account_name_hint), ShadowToast.getTextOfLatestToast())
        listOf("a1", "a2", "a3", "a4").forEach { addAccount(it) }
        val dao = app.database.accountDao()
        assertEquals(listOf("a1", "a2", "a3"), dao.getAccounts().map { it.name })
        AppRun.dialog().dismiss()
        fun menu(name: String, item: Int) {
            AppRun.waitFor { runCatching { a.rowOf(name) }.isSuccess }
            AppRun.tap(a.rowOf(name).findViewById<View>(R.id.iv_account_badge))
            val popup = ShadowPopupMenu.getLatestPopupMenu()
            shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(item))
            idle()
        }
        menu("a1", 1)
        sheet().findViewById<EditText>(R.id.et_account_name).setText("b1")
        AppRun.tap(sheet().findViewById<View>(R.id.btn_save_account))
        AppRun.waitFor { runBlocking { dao.getAccounts() }.any { it.name == "b1" } }
        menu("b1", 1)
        AppRun.tap(sheet().findViewById<View>(R.id.tv_reset_balance))
        idle()
        val reset = a.supportFragmentManager.findFragmentByTag("ResetDebtSheet")!!.requireView() as ViewGroup
        AppRun.tap(reset.getChildAt(reset.childCount - 1))
        AppRun.waitFor { runBlocking { dao.getAccounts() }.first { it.name == "b1" }.balance == 0.0 }
        menu("a2", 2)
        AppRun.tap(AppRun.dialog().getButton(AlertDialog.BUTTON_POSITIVE))
        AppRun.waitFor { runBlocking { dao.getAccounts() }.map { it.name } == listOf("b1", "a3") }
    }
}
