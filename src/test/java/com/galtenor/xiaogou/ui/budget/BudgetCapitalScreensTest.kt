package com.galtenor.xiaogou.ui.budget

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.galtenor.xiaogou.AppRun
import com.galtenor.xiaogou.R
import androidx.appcompat.app.AlertDialog
import app.ledger.model.RecurringRule
import com.galtenor.xiaogou.XiaogouApp
import com.galtenor.xiaogou.data.model.Account
import com.galtenor.xiaogou.data.model.Transaction
import com.galtenor.xiaogou.ui.capital.CapitalActivity
import com.galtenor.xiaogou.ui.recurring.RecurringActivity
import com.galtenor.xiaogou.ui.wish.SavingGoalActivity
import com.galtenor.xiaogou.util.AppUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/** F1, H1, H2, I1, G1: budget, recurring, saving-goal and capital screens (waits on ItemDiffCallback, MemberGate, LedgerModeStore, StatisticsFragment, AccountEditSheet). */
@RunWith(RobolectricTestRunner::class)
class BudgetCapitalScreensTest {
    private val app get() = RuntimeEnvironment.getApplication() as XiaogouApp
    private val day = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
    private fun daysAgo(n: Int) = day.format(Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -n) }.time)
    private fun monthsAgo(n: Int) = day.format(Calendar.getInstance().apply { set(Calendar.DAY_OF_MONTH, 5); add(Calendar.MONTH, -n) }.time)
    private fun spend(amount: Double, note: String = "", date: String = daysAgo(0), category: String = "food") = runBlocking {
        app.database.transactionDao().insert(Transaction(amount = amount, type = "expense", category = category, note = note, date = date))
    }
    private fun idle() = repeat(4) { AppRun.idle(50); Thread.sleep(30) }

    @Test
    fun emptyMonthSpendsNothing() {
        val a = Robolectric.buildActivity(BudgetDetailActivity::class.java).setup().get()
        idle()
        assertEquals("0.00", a.binding.tvUsedAmount.text.toString())
        assertEquals(0, a.listAdapter.itemCount)
    }

    @Test
    fun freeUserStoppedAtThirdRecurringRule() {
        val a = Robolectric.buildActivity(RecurringActivity::class.java).setup().get()
        repeat(3) { i ->
            a.findViewById<View>(R.id.btn_add).performClick()
            idle()
            val sheet = a.supportFragmentManager.fragments.last().requireView()
            sheet.findViewById<EditText>(R.id.et_amount).setText("${i + 10}")
            sheet.findViewById<EditText>(R.id.et_day_of_month).setText("5")
            sheet.findViewById<View>(R.id.btn_save).performClick()
            idle()
        }
        assertEquals(2, AppUtils.loadRecurringRules(a).size)
    }

    private fun edit(v: View): EditText? = v as? EditText
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { edit(g.getChildAt(it)) } }

    private fun amountDialog(a: SavingGoalActivity, deposit: Boolean, text: String) {
        a.showAmountDialog(a.viewModel.goals.value!!.single(), deposit)
        val d = ShadowDialog.getLatestDialog() as AlertDialog
        edit(d.window!!.decorView)!!.setText(text)
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
    }

    @Test
    fun savingGoalCreatedDepositedAndWithdrawnToZero() {
        val a = Robolectric.buildActivity(SavingGoalActivity::class.java).setup().get()
        a.findViewById<View>(R.id.btn_add_goal).performClick()
        idle()
        val sheet = a.supportFragmentManager.fragments.last().requireView()
        sheet.findViewById<EditText>(R.id.name_input).setText("trip")
        sheet.findViewById<EditText>(R.id.amount_input).setText("100")
        sheet.findViewById<View>(R.id.save_button).performClick()
        idle()
        amountDialog(a, true, "30")
        assertEquals(30.0, a.viewModel.goals.value!!.single().savedAmount, 0.0)
        amountDialog(a, false, "80")
        assertEquals(0.0, a.viewModel.goals.value!!.single().savedAmount, 0.0)
    }

    @Test
    fun capitalShowsNetWorthOfAssetsAndDebts() = runBlocking {
        val dao = app.database.accountDao()
        dao.insert(Account(name = "cash", type = Account.TYPE_CASH, balance = 500.0, initialBalance = 500.0, iconName = "cash"))
        dao.insert(Account(name = "card", type = "credit", balance = -200.0, initialBalance = 0.0, iconName = "credit"))
        val a = Robolectric.buildActivity(CapitalActivity::class.java).setup().get()
        idle()
        val state = a.viewModel.uiState.value!!
        assertEquals(300.0, state.netAssets, 0.0)
        assertTrue(a.adapter.itemCount >= 5)
    }

    @Test
    fun transferWithFeeKeepsTheTwoAccountsApart() = runBlocking {
        val dao = app.database.accountDao()
        val bank = dao.insert(Account(name = "bank", type = "bank", balance = 500.0, initialBalance = 500.0, iconName = "bank"))
        val cash = dao.insert(Account(name = "cash", type = Account.TYPE_CASH, balance = 0.0, initialBalance = 0.0, iconName = "cash"))
        val a = Robolectric.buildActivity(CapitalActivity::class.java).setup().get()
        AppRun.waitFor { a.viewModel.uiState.value != null }
        a.findViewById<View>(R.id.btn_transfer).performClick()
        idle()
        val sheet = a.supportFragmentManager.findFragmentByTag("TransferSheet")!!.requireView()
        sheet.findViewById<View>(R.id.to_layout).performClick()
        AppRun.dialog().listView.performItemClick(null, 0, 0) // "to" = bank, so "from" moves to cash
        assertEquals("cash", sheet.findViewById<TextView>(R.id.from_text).text.toString())
        sheet.findViewById<EditText>(R.id.amount_input).setText("100")
        sheet.findViewById<EditText>(R.id.fee_input).setText("2")
        sheet.findViewById<View>(R.id.save_button).performClick()
        AppRun.waitFor { runBlocking { dao.getAccounts() }.first { it.id == bank }.balance == 600.0 }
        assertEquals(-102.0, dao.getAccounts().first { it.id == cash }.balance, 0.0)
    }

    @Test
    fun emptyAccountNameRefusedAndFreeUserStoppedAtThreeAccounts() = runBlocking {
        val a = Robolectric.buildActivity(CapitalActivity::class.java).setup().get()
        fun addAccount(name: String) {
            a.findViewById<View>(R.id.btn_add).performClick()
            idle()
            val sheet = a.supportFragmentManager.findFragmentByTag("AccountEditSheet")!!.requireView()
            sheet.findViewById<EditText>(R.id.et_account_name).setText(name)
            sheet.findViewById<View>(R.id.btn_save_account).performClick()
            idle()
        }
        addAccount("")
        assertEquals(a.getString(R.string.account_name_hint), org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        listOf("a1", "a2", "a3", "a4").forEach { addAccount(it) }
        assertEquals(listOf("a1", "a2", "a3"), app.database.accountDao().getAccounts().map { it.name })
    }
}
