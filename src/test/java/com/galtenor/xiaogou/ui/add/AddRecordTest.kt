package com.galtenor.xiaogou.ui.add

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import app.databinding.DialogSplitBinding
import com.galtenor.xiaogou.AppRun
import com.galtenor.xiaogou.MainActivity
import com.galtenor.xiaogou.R
import com.galtenor.xiaogou.XiaogouApp
import com.galtenor.xiaogou.XiaogouAppComponent
import com.galtenor.xiaogou.data.collab.LedgerModeStore
import com.galtenor.xiaogou.data.model.Transaction
import com.galtenor.xiaogou.util.CategoryCatalog
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.CloudStubServer

/** Add, edit, copy and delete a record on the add screen, launched as the app launches it. */
@RunWith(RobolectricTestRunner::class)
class AddRecordTest {
    private lateinit var server: CloudStubServer

    @Before fun setUp() { server = AppRun.startServer() }
    @After fun tearDown() = server.close()

    private fun fragmentOf(activity: AddRecordActivity): AddRecordFragment {
        idle()
        return activity.supportFragmentManager.findFragmentByTag("AddRecordFragment") as AddRecordFragment
    }

    /** Sign-in: guest, or registering [account] against the stub cloud. */
    private fun signIn(account: String? = null): MainActivity = AppRun.signIn(account)

    /** Home's add button, as a user opens the screen. */
    private fun addFrom(main: MainActivity): AddRecordFragment {
        AppRun.tap(main.findViewById<View>(R.id.btn_add_record))
        return fragmentOf(AppRun.follow(main, AddRecordActivity::class.java))
    }

    private fun openFromHome() = addFrom(signIn())

    /** A bill row's edit or copy action starts the screen with this extra. */
    private fun open(extra: String, id: Long) =
        fragmentOf(AppRun.launch(AddRecordActivity::class.java, Intent(AppRun.context, AddRecordActivity::class.java).putExtra(extra, id)))

    private fun idle(times: Int = 20) = repeat(times) { AppRun.idle(20); Thread.sleep(20) }

    private fun AddRecordFragment.type(keys: String) = keys.forEach { k ->
        val b = binding!!
        when (k) {
            '+' -> b.plusButton; '-' -> b.minusButton; '.' -> b.decimalButton; '<' -> b.backspaceButton
            else -> listOf(b.digit0, b.digit1, b.digit2, b.digit3, b.digit4, b.digit5, b.digit6, b.digit7, b.digit8, b.digit9)[k - '0']
        }.let { AppRun.tap(it) }
    }

    private fun View.firstEdit(): EditText? = this as? EditText
        ?: (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).firstEdit() } }

    /** Adds an account through the picker's "add new" entry, then picks it. */
    private fun AddRecordFragment.pickNewAccount(name: String) {
        AppRun.tap(binding!!.accountRow)
        AppRun.dialog().listView.let { it.performItemClick(it, it.count - 1, 0) }
        AppRun.dialog().window!!.decorView.firstEdit()!!.setText(name)
        AppRun.tap(AppRun.dialog().getButton(DialogInterface.BUTTON_POSITIVE))
        idle()
        AppRun.tap(binding!!.accountRow)
        AppRun.dialog().listView.let { it.performItemClick(it, 0, 0) }
    }

    private fun AddRecordFragment.pickCategory(id: String) {
        val pos = categoryAdapter.currentList.indexOfFirst { it.id == id }
        AppRun.tap(binding!!.categoryList.findViewHolderForAdapterPosition(pos)!!.itemView)
        ShadowDialog.getLatestDialog()?.dismiss()
    }

    private fun AddRecordFragment.records(): List<Transaction> {
        idle()
        return viewModel.repository.transactions.value
    }

    private fun AddRecordFragment.balance() = viewModel.accounts.value.orEmpty().single().balance

    @Test
    fun addRecordSavesExpressionTotalAndMovesBalance() {
        val f = openFromHome()
        f.pickNewAccount("现金")
        f.type("12+3<<<")
        assertEquals("12", f.binding!!.amountDisplay.text.toString())
        f.type("+3.5")
        assertEquals("15.5", f.binding!!.amountDisplay.text.toString())
        assertEquals("12+3.5", f.binding!!.expressionText.text.toString())
        f.pickCategory("shopping")
        f.binding!!.noteInput.setText("袜子")
        AppRun.tap(f.binding!!.submitButton)
        val r = f.records().single()
        assertEquals(15.5, r.amount, 0.0)
        assertEquals("shopping", r.category)
        assertEquals("袜子", r.note)
        assertEquals(-15.5, f.balance(), 0.001)
        assertEquals("记账成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun editCopyAndDeleteKeepTheBalanceRight() {
        val first = openFromHome()
        first.pickNewAccount("现金")
        first.type("30")
        AppRun.tap(first.binding!!.submitButton)
        val id = first.records().single().id

        val edit = open("transaction_id", id)
        assertEquals("30", edit.binding!!.amountDisplay.text.toString())
        edit.type("<<45")
        AppRun.tap(edit.binding!!.submitButton)
        assertEquals(45.0, edit.records().single().amount, 0.0)
        assertEquals(-45.0, edit.balance(), 0.001)

        val copy = open("copy_id", id)
        AppRun.tap(copy.binding!!.submitButton)
        assertEquals(listOf(45.0, 45.0), copy.records().map { it.amount })

        val del = open("transaction_id", id)
        DialogActionListener(del, 0).onClick(android.app.AlertDialog.Builder(del.requireContext()).create(), 0)
        assertEquals(1, del.records().size)
        assertEquals(-45.0, del.balance(), 0.001)
    }

    @Test
    fun zeroAndNegativeTotalsAreRefusedWithTheScreenMessage() {
        val f = openFromHome()
        f.pickNewAccount("现金")
        AppRun.tap(f.binding!!.submitButton)
        assertEquals("请输入有效金额", ShadowToast.getTextOfLatestToast())
        f.type("5-8")
        assertEquals("3", f.binding!!.amountDisplay.text.toString())
        AppRun.tap(f.binding!!.submitButton)
        assertEquals("请输入有效金额", ShadowToast.getTextOfLatestToast())
        assertTrue(f.records().isEmpty())
    }

    @Test
    fun keypadKeepsTwoDecimalsAndSevenDigits() {
        val f = openFromHome()
        f.type("12.345")
        assertEquals("12.34", f.binding!!.amountDisplay.text.toString())
        f.type("<<<<<<123456789")
        assertEquals("1234567", f.binding!!.amountDisplay.text.toString())
        // A digit typed after the operator was deleted extends the number before it.
        f.type("<<<<<<<12+<3")
        assertEquals("123", f.binding!!.amountDisplay.text.toString())
    }

    @Test
    fun noteKeywordSuggestsItsCategory() {
        val f = openFromHome()
        val keyword = com.galtenor.xiaogou.util.BudgetInsights.categoryKeywords.getValue("transport").first()
        f.binding!!.noteInput.setText("坐$keyword")
        assertEquals("transport", f.categoryAdapter.selectedId)
        assertTrue(ShadowToast.getTextOfLatestToast().contains(CategoryCatalog.getDisplayName("transport")))
    }

    @Test
    fun amountSplitMustAddUpBeforeItIsAccepted() {
        val f = openFromHome()
        val members = listOf("u1", "u2").map {
            com.galtenor.xiaogou.data.collab.CollabMember(ledgerId = "L", userId = it, userName = it, role = "member")
        }
        f.members = members
        f.type("30")
        val dialog = SplitDialog(f.requireContext(), members, 3000, "u1", "amount", LinkedHashSet(), LinkedHashMap(),
            LinkedHashMap(), false, AddRecordAction2(f, 6))
        dialog.show()
        dialog.amounts["u1"] = "10"; dialog.amounts["u2"] = "19.99"
        AppRun.tap(dialog.binding.btnConfirm)
        assertEquals("金额合计与账单总额不一致，请找平后再确定", ShadowToast.getTextOfLatestToast())
        dialog.amounts["u2"] = "20"
        AppRun.tap(dialog.binding.btnConfirm)
        assertEquals("amount", f.splitMode)
        assertEquals(mapOf("u1" to "10", "u2" to "20"), f.splitAmounts)
        assertEquals("按金额 · 2人", f.binding!!.splitLabel.text.toString())
    }

    /** A second user registers on the stub cloud and joins with [code] from their own device; returns their user id. */
    private fun joinAsSecondUser(code: String): String {
        fun post(path: String, body: String, token: String? = null) = JSONObject(OkHttpClient().newCall(Request.Builder()
            .url(server.baseUrl() + path).post(body.toRequestBody("application/json".toMediaType()))
            .apply { token?.let { header("Authorization", "Bearer $it") } }.build()).execute().body!!.string())
        val reg = post("auth/register", """{"username":"bob_0001","password":"abc12345"}""")
        val token = post("auth/v1/signin/custom", """{"ticket":"${reg.getString("ticket")}"}""").getString("access_token")
        post("collab", """{"action":"joinLedger","code":"$code"}""", token)
        return reg.getString("uid")
    }

    /** In a shared ledger, a 30.00 bill paid by the second member, split equally and by amount, is stored with that payer and split. */
    @Test
    fun collabBillStoresEqualAndAmountSplits() = runBlocking {
        val main = signIn("alice_01")
        val db = ((AppRun.context as XiaogouApp).generatedComponent() as XiaogouAppComponent).databaseProvider.get()
        val repo = addFrom(main).viewModel.collabRepository
        val ledger = repo.createLedger("Trip", "", "#B0854F")
        val me = LedgerModeStore.userId
        val bob = joinAsSecondUser(repo.generateInviteCode(ledger.id, 50)!!)
        repo.refreshLedgerDetail(ledger.id)
        LedgerModeStore.switchToCollaborative(ledger.id)
        suspend fun splitBill(chip: (DialogSplitBinding) -> View, amounts: Map<String, String>): JSONObject {
            val add = addFrom(main)
            add.type("30")
            AppRun.tap(add.binding!!.collabMemberView)
            AppRun.dialog().listView.let { it.performItemClick(it, add.members.indexOfFirst { m -> m.userId == bob }, 0) }
            AppRun.tap(add.binding!!.collabLedgerView)
            val dialog = ShadowDialog.getLatestDialog() as SplitDialog
            AppRun.tap(chip(dialog.binding))
            dialog.amounts.putAll(amounts)
            AppRun.tap(dialog.binding.btnConfirm)
            AppRun.tap(add.binding!!.submitButton)
            idle()
            val bill = db.collabBillDao().getBillsByLedger(ledger.id).maxBy { it.createdAt }
            assertEquals(bob to "bob_0001", bill.payerId to bill.payerName)
            return JSONObject(bill.splitDetails)
        }
        val equal = splitBill({ it.tvModeEqual }, emptyMap())
        assertEquals(15.0, equal.getDouble(me), 0.001)
        assertEquals(15.0, equal.getDouble(bob), 0.001)
        val byAmount = splitBill({ it.tvModeAmount }, mapOf(me to "10", bob to "20"))
        assertEquals(10.0, byAmount.getDouble(me), 0.001)
        assertEquals(20.0, byAmount.getDouble(bob), 0.001)
    }
}
