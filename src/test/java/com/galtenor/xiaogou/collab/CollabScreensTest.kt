package com.galtenor.xiaogou.ui.collab

import android.app.Activity
import android.content.ContextWrapper
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.room.Room
import androidx.test.platform.app.InstrumentationRegistry
import com.galtenor.xiaogou.AppRun
import com.galtenor.xiaogou.MainActivity
import com.galtenor.xiaogou.R
import com.galtenor.xiaogou.XiaogouApp
import com.galtenor.xiaogou.data.auth.AuthRepository
import com.galtenor.xiaogou.data.cloud.CloudApiService
import com.galtenor.xiaogou.data.cloud.CloudCollabService
import com.galtenor.xiaogou.data.collab.CollabEventKind
import com.galtenor.xiaogou.data.collab.CollabRepository
import com.galtenor.xiaogou.data.collab.Failed
import com.galtenor.xiaogou.data.collab.JoinSuccess
import com.galtenor.xiaogou.data.collab.LedgerModeStore
import com.galtenor.xiaogou.data.db.XiaogouDatabase
import com.galtenor.xiaogou.data.member.InviteLinkBuilder
import com.galtenor.xiaogou.data.member.InviteLinkHandler
import com.galtenor.xiaogou.data.member.MemberStatusCache
import com.galtenor.xiaogou.ui.add.AddRecordActivity
import com.galtenor.xiaogou.ui.auth.AuthActivity
import com.galtenor.xiaogou.ui.bills.BillRow
import com.galtenor.xiaogou.ui.bills.BillsListActivity
import com.galtenor.xiaogou.ui.collab.scan.XgCaptureActivity
import com.galtenor.xiaogou.ui.home.HomeFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.client.android.Intents
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.google.zxing.qrcode.QRCodeWriter
import di.AppModule
import java.io.File
import java.time.LocalDate
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import stubs.CloudStubServer

/** Shared ledgers from the app's start: Alice signs up on this phone; Bob and Carol use the cloud from their own phones (own databases). */
@RunWith(RobolectricTestRunner::class)
class CollabScreensTest {
    private val app = RuntimeEnvironment.getApplication() as XiaogouApp
    private lateinit var server: CloudStubServer
    private lateinit var mainCtl: ActivityController<MainActivity>
    private val otherDb by lazy { Room.inMemoryDatabaseBuilder(app, XiaogouDatabase::class.java).build() }
    private val today = LocalDate.now().toString()
    private val pw = "secret123"

    private fun auth(db: XiaogouDatabase) = AuthRepository(app, db.authDao(),
        AppModule.retrofit(app).create(CloudApiService::class.java), db, MemberStatusCache(app))

    /** Bob's phone: its own database and its own sync state. */
    private val phone2 = object : ContextWrapper(app) {
        override fun getSharedPreferences(name: String?, mode: Int) = app.getSharedPreferences("phone2_$name", mode)
    }
    private val other by lazy {
        CollabRepository(phone2, otherDb.collabLedgerDao(), otherDb.collabBillDao(), otherDb.collabMemberDao(), otherDb.collabInviteDao(),
            otherDb.collabOperationLogDao(), otherDb.collabSettlementDao(), AppModule.retrofit(app).create(CloudCollabService::class.java), auth(otherDb))
    }

    @Before fun up() { server = AppRun.startServer() }

    @After fun down() { otherDb.close(); server.close() }

    /** Alice signs up through the sign-in screen and lands on the main screen. */
    private fun start(): MainActivity {
        AppRun.agreeConsent()
        val auth = AppRun.launch(AuthActivity::class.java)
        auth.findViewById<TextView>(R.id.account_input).text = "alice_01"
        auth.findViewById<TextView>(R.id.password_input).text = pw
        auth.b.checkBox.isChecked = true
        AppRun.tap(auth.b.button1)
        AppRun.waitFor { shadowOf(auth).peekNextStartedActivity() != null }
        mainCtl = Robolectric.buildActivity(MainActivity::class.java, shadowOf(auth).nextStartedActivity).setup()
        return mainCtl.get()
    }

    /** [name] acts from his own phone; Alice is signed in again afterwards. */
    private fun <T> elsewhere(name: String, block: suspend () -> T): T = runBlocking {
        val r = if (server.hasAccount(name)) auth(otherDb).login(name, pw) else auth(otherDb).register(name, pw, pw)
        assertTrue(r.message, r.success)
        LedgerModeStore.initialize(app)
        try { block() } finally {
            assertTrue(auth(app.database).login("alice_01", pw).success)
            LedgerModeStore.initialize(app)
        }
    }

    /** Alice owns [name]; Bob joined it with her code and then ran [bob] (ledger id, Alice's id). */
    private fun shared(name: String, bob: suspend (String, String) -> Unit = { _, _ -> }): Pair<MainActivity, String> {
        val main = start()
        val alice = LedgerModeStore.userId
        manage(main)
        AppRun.waitFor { app.getSharedPreferences("collab_sync", 0).getString("last_sync_uid", null) == alice }
        val repo = main.collabRepository
        val id = runBlocking { repo.createLedger(name, "", "#B0854F").id }
        val code = runBlocking { repo.generateInviteCode(id, 50)!! }
        elsewhere("bob_0001") { assertTrue(other.joinByInviteCode(code) is JoinSuccess); bob(id, alice) }
        runBlocking { repo.refreshLedgerDetail(id); repo.syncBills(id) }
        return main to id
    }

    /** Bob's 90 dinner, Alice's share 60. */
    private suspend fun dinner(id: String, alice: String) {
        other.addBill(id, 90.0, "expense", "food", "dinner", today, splitDetails = """{"$alice":60,"${LedgerModeStore.userId}":30}""")
        other.syncBills(id)
    }

    /** Mine tab → ledger entry. */
    private fun manage(main: MainActivity): LedgerManageActivity {
        main.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.nav_mine
        AppRun.idle()
        AppRun.tap(main.findViewById<View>(R.id.layout_ledger))
        return AppRun.follow(main, LedgerManageActivity::class.java)
    }

    /** Ledger manage → the ledger's menu → 进入账本管理. */
    private fun detail(main: MainActivity, name: String): LedgerDetailActivity {
        val m = manage(main)
        row(m.binding.rvLedgers, name).performLongClick()
        pickItem("进入账本管理")
        return AppRun.follow(m, LedgerDetailActivity::class.java).also { d -> AppRun.waitFor { d.ledgerName == name } }
    }

    private fun row(list: ViewGroup, text: String): View {
        AppRun.waitFor { (0 until list.childCount).any { i -> AppRun.texts(list.getChildAt(i)).any { text in it } } }
        return (0 until list.childCount).map { list.getChildAt(it) }.first { v -> AppRun.texts(v).any { text in it } }
    }

    private fun shows(a: Activity, text: String) = AppRun.texts(a.window.decorView).any { text in it }
    private fun dialog() = AppRun.dialog()
    private fun pickItem(label: String) = dialog().let { d ->
        val i = (0 until d.listView.adapter.count).first { d.listView.adapter.getItem(it).toString().contains(label) }
        d.listView.performItemClick(null, i, 0L)
        AppRun.idle()
    }
    private fun confirm(input: String? = null) = dialog().let { d ->
        input?.let { findEdit(d.window!!.decorView)!!.setText(it) }
        AppRun.tap(d.getButton(DialogInterface.BUTTON_POSITIVE))
        AppRun.idle()
    }
    private fun findEdit(v: View): EditText? = v as? EditText ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { findEdit(g.getChildAt(it)) } }

    private fun decode(px: IntArray, w: Int, h: Int) = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(w, h, px)))).text
    private fun decode(b: Bitmap) = decode(IntArray(b.width * b.height).also { b.getPixels(it, 0, b.width, 0, 0, b.width, b.height) }, b.width, b.height)

    /** The join sheet's scan button; the capture screen answers with [contents]. */
    private fun scan(m: LedgerManageActivity, contents: String) {
        AppRun.tap((m.supportFragmentManager.findFragmentByTag("join_ledger") as JoinCodeDialog).binding.btnPaste)
        val req = shadowOf(m).nextStartedActivityForResult
        assertEquals(XgCaptureActivity::class.java.name, req.intent.component!!.className)
        shadowOf(m).receiveResult(req.intent, Activity.RESULT_OK, Intent().putExtra(Intents.Scan.RESULT, contents))
        AppRun.idle()
    }

    @Test
    fun switchToSharedLedgerAndPinIt() {
        val (main, id) = shared("Trip")
        val manage = manage(main)
        AppRun.tap(row(manage.binding.rvLedgers, "Trip"))
        assertTrue(LedgerModeStore.isCollaborative() && manage.isFinishing)
        assertEquals(id, LedgerModeStore.ledgerIdFlow.value)
        row(manage(main).binding.rvLedgers, "Trip").performLongClick()
        pickItem("设为默认账本")
        assertEquals(id, LedgerModeStore.getPinnedLedgerId())
    }

    @Test
    fun createLedgerUntilTheFreeLimit() {
        val manage = manage(start())
        repeat(5) { n ->
            AppRun.tap(manage.binding.btnCreate)
            AppRun.idle()
            val picker = manage.supportFragmentManager.findFragmentByTag("create_ledger") as CollabColorPickerDialog
            picker.requireView().findViewById<EditText>(R.id.et_name).setText("L$n")
            AppRun.tap(picker.requireView().findViewById<View>(R.id.btn_ok))
            AppRun.waitFor { runBlocking { manage.currentCollabCount() } == n + 1 }
        }
        AppRun.tap(manage.binding.btnCreate)
        AppRun.idle()
        assertNull(manage.supportFragmentManager.findFragmentByTag("create_ledger"))
    }

    @Test
    fun joinByTypedCodeScannedQrAndLink() {
        val main = start()
        val codes = elsewhere("bob_0001") { (1..3).map { other.generateInviteCode(other.createLedger("B$it", "", "#B0854F").id, 50)!! } }
        val typed = manage(main)
        AppRun.tap(typed.binding.btnJoin)
        AppRun.idle()
        (typed.supportFragmentManager.findFragmentByTag("join_ledger") as JoinCodeDialog).binding.run { editCode.setText(codes[0]); AppRun.tap(btnConfirm) }
        AppRun.waitFor { typed.isFinishing }
        assertEquals("加入成功", ShadowToast.getTextOfLatestToast())
        val scanned = manage(main)
        AppRun.tap(scanned.binding.btnJoin)
        AppRun.idle()
        scan(scanned, "hello")
        assertEquals("二维码中未找到有效的6位邀请码", ShadowToast.getTextOfLatestToast())
        val m = QRCodeWriter().encode(InviteLinkBuilder.buildInviteUrl("", codes[1]), BarcodeFormat.QR_CODE, 300, 300)
        scan(scanned, decode(IntArray(300 * 300) { if (m.get(it % 300, it / 300)) -16777216 else -1 }, 300, 300))
        AppRun.waitFor { scanned.isFinishing }
        assertTrue(codes.all { InviteLinkHandler.CODE_REGEX.matches(it) })
        val linkMain = AppRun.launch(MainActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(InviteLinkBuilder.buildInviteUrl("", codes[2].lowercase())), app, MainActivity::class.java))
        AppRun.tap(dialog().getButton(DialogInterface.BUTTON_POSITIVE))
        AppRun.idle()
        val linked = AppRun.launch(LedgerManageActivity::class.java,
            generateSequence { shadowOf(linkMain).nextStartedActivity }.first { it.component?.className == LedgerManageActivity::class.java.name })
        AppRun.waitFor { linked.isFinishing }
        assertEquals(setOf("B1", "B2", "B3"), runBlocking { linked.collabRepository.ledgerDao.observeLedgers().first() }.map { it.name }.toSet())
    }

    @Test
    fun ownerRenamesColoursBudgetsAndDissolvesMemberLeaves() {
        val (main, id) = shared("Home")
        val detail = detail(main, "Home")
        val repo = detail.collabRepository
        AppRun.tap(detail.binding.nameView); confirm("Flat")
        AppRun.waitFor { detail.binding.nameView.text.toString() == "Flat" }
        AppRun.tap(detail.binding.btnG); pickItem("#5B7FA6")
        AppRun.tap(detail.binding.btnB); confirm("800")
        AppRun.waitFor { runBlocking { repo.fetchLedger(id) }!!.let { it.monthlyBudget == 800.0 && it.color == "#5B7FA6" } }
        elsewhere("bob_0001") { assertEquals(CollabRepository.LeaveResult.OK, other.leaveLedger(id)) }
        AppRun.tap(detail.binding.btnD); confirm()
        AppRun.waitFor { detail.isFinishing }
        assertNull(runBlocking { repo.fetchLedger(id) })
    }

    @Test
    fun inviteCodeShownAsQrLimitedSharedAndRevoked() {
        val (main, id) = shared("Club")
        val detail = detail(main, "Club")
        AppRun.tap(detail.binding.btnC)
        AppRun.waitFor { detail.supportFragmentManager.findFragmentByTag("invite_code") != null }
        val sheet = detail.supportFragmentManager.findFragmentByTag("invite_code") as InviteCodeSheet
        AppRun.waitFor { sheet.binding.f.drawable != null }
        assertTrue(decode((sheet.binding.f.drawable as BitmapDrawable).bitmap).endsWith("ledger=${sheet.code}"))
        AppRun.tap(sheet.binding.i); confirm("3")
        AppRun.waitFor { runBlocking { detail.collabRepository.inviteDao.getInvite(sheet.code) }?.maxUses == 3 }
        AppRun.tap(sheet.binding.k)
        assertTrue(shadowOf(detail).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            .getStringExtra(Intent.EXTRA_TEXT)!!.contains("ledger=${sheet.code}"))
        sheet.dismiss()
        AppRun.tap(detail.binding.btnInvites)
        AppRun.idle()
        val invites = detail.supportFragmentManager.findFragmentByTag("invite_manage") as InviteManageSheet
        AppRun.tap(row(invites.binding.recyclerInvites, sheet.code)); confirm()
        AppRun.waitFor { runBlocking { detail.collabRepository.inviteDao.getInvites(id) }.isEmpty() }
        elsewhere("carol_01") { assertEquals(CollabEventKind.SECOND, other.joinByInviteCode(sheet.code)) }
        // A shown sheet comes back with its code when the system re-creates the screen.
        AppRun.tap(detail.binding.btnC)
        AppRun.waitFor { detail.supportFragmentManager.findFragmentByTag("invite_code") != null }
        val state = Bundle().also { InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(detail, it) }
        val again = Robolectric.buildActivity(LedgerDetailActivity::class.java, detail.intent).setup(state).get()
        assertEquals((detail.supportFragmentManager.findFragmentByTag("invite_code") as InviteCodeSheet).code,
            (again.supportFragmentManager.findFragmentByTag("invite_code") as InviteCodeSheet).binding.g.text.toString())
    }

    @Test
    fun nonOwnerDeniedRoleRemarkAndRemoval() {
        val (main, id) = shared("Team") { id, alice -> assertTrue(other.removeMember(id, alice, false) is Failed) }
        val detail = detail(main, "Team")
        AppRun.waitFor { detail.members.size == 2 }
        val bob = detail.members.first { it.role == "member" }
        val members = detail.collabRepository.memberDao
        AppRun.tap(row(detail.binding.recyclerView, "bob_0001").findViewById<View>(R.id.iv_remove_member))
        pickItem("设为管理员")
        AppRun.waitFor { runBlocking { members.getMember(id, bob.userId) }?.role == "admin" }
        AppRun.tap(detail.binding.btnF)
        val remarks = AppRun.follow(detail, CollabMemberRemarkActivity::class.java)
        val list = remarks.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ListView
        AppRun.waitFor { list.adapter.count == 2 }
        list.performItemClick(null, (0 until 2).first { list.adapter.getItem(it) == "bob_0001" }, 0L); confirm("Bobby")
        assertEquals("Bobby", app.getSharedPreferences("member_remarks", 0).getString("remark_${id}_${bob.userId}", null))
        AppRun.tap(row(detail.binding.recyclerView, "bob_0001").findViewById<View>(R.id.iv_remove_member))
        pickItem("移除成员"); AppRun.waitFor { AppRun.texts(dialog().window!!.decorView).any { "确定移除 Bobby" in it } }; confirm()
        AppRun.waitFor { runBlocking { members.getMember(id, bob.userId) } == null }
    }

    @Test
    fun settlementFromSplitsSettlePairRevokeAndSettleAll() {
        val (main, _) = shared("Dinner", ::dinner)
        val detail = detail(main, "Dinner")
        AppRun.tap(detail.binding.btnSettle)
        val settle = AppRun.follow(detail, SettlementActivity::class.java)
        val list = settle.findViewById<RecyclerView>(R.id.recycler_view)
        AppRun.waitFor { shows(settle, "¥60.00") }
        assertEquals("alice_01>bob_0001", settle.settlements.single().let { "${it.fromName}>${it.toName}" })
        AppRun.tap((list.findViewHolderForAdapterPosition(0) as ShareViewHolder).actionButton); confirm("微信转账")
        AppRun.waitFor { settle.settlements.isEmpty() }
        AppRun.tap(settle.findViewById<View>(R.id.action_text))
        val history = AppRun.follow(settle, SettlementHistoryActivity::class.java)
        AppRun.tap(row(history.findViewById<ViewGroup>(R.id.list), "微信转账").findViewById<View>(R.id.btn_bill_action)); confirm()
        AppRun.waitFor { shows(history, "已撤销（金额已回到待结算）") }
        AppRun.tap(detail.binding.btnSettle)
        val again = AppRun.follow(detail, SettlementActivity::class.java)
        AppRun.waitFor { again.settlements.isNotEmpty() }
        AppRun.tap(again.findViewById<View>(R.id.settle_all_button)); confirm()
        AppRun.waitFor { again.settlements.isEmpty() && shows(again, "¥0.00") }
    }

    @Test
    fun memberRankingShowsEachShare() {
        val (main, _) = shared("Rank", ::dinner)
        val detail = detail(main, "Rank")
        AppRun.tap(detail.binding.btnRank)
        val rank = AppRun.follow(detail, MemberRankActivity::class.java)
        AppRun.waitFor { shows(rank, "¥90.00") && shows(rank, "¥60.00") && shows(rank, "¥30.00") }
    }

    @Test
    fun operationLogListsTheLedgersHistory() {
        val (main, _) = shared("Log")
        val detail = detail(main, "Log")
        AppRun.tap(detail.binding.btnLog)
        val log = AppRun.follow(detail, OperationLogActivity::class.java)
        AppRun.waitFor { shows(log, "生成了邀请码") }
    }

    @Test
    fun pendingBillPushedAndBobsBillPulledOnResume() {
        val (main, id) = shared("Sync")
        AppRun.tap(row(manage(main).binding.rvLedgers, "Sync"))
        main.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.nav_home
        val repo = main.collabRepository
        runBlocking { repo.addBill(id, 12.5, "expense", "transport", "taxi", today) }
        AppRun.waitFor { runBlocking { repo.billDao.countPendingSync(id) } == 0 }
        elsewhere("bob_0001") {
            other.syncBills(id)
            assertEquals(listOf("taxi"), otherDb.collabBillDao().getBillsByLedger(id).map { it.note })
            other.addBill(id, 30.0, "expense", "food", "lunch", today); other.syncBills(id)
        }
        mainCtl.pause().resume()
        AppRun.waitFor { runBlocking { repo.billDao.getBillsByLedger(id) }.any { it.note == "lunch" } }
        // On Home, Bob's bill carries his initial as its creator badge.
        val home = main.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
        assertEquals("b", row(home.binding!!.billList, "lunch").findViewById<TextView>(R.id.tv_span_item_dode_prices).text.toString())
    }

    @Test
    fun exportLedgerBillsAsCsv() {
        val (main, id) = shared("Csv")
        runBlocking { main.collabRepository.addBill(id, 42.0, "expense", "food", "noodles", today) }
        val detail = detail(main, "Csv")
        AppRun.tap(detail.binding.btnK)
        val req = shadowOf(detail).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, req.intent.action)
        val out = File(app.cacheDir, "export.csv")
        val uri = Uri.fromFile(out).also { shadowOf(app.contentResolver).registerOutputStream(it, out.outputStream()) }
        shadowOf(detail).receiveResult(req.intent, Activity.RESULT_OK, Intent().setData(uri))
        AppRun.waitFor { ShadowToast.getTextOfLatestToast() == "导出成功（1笔）" }
        assertTrue(out.readText().contains("noodles"))
    }

    @Test
    fun sharedLedgerBillsListShowsTheEmptyHintOnlyForAnEmptyMonth() {
        val (main, id) = shared("List")
        runBlocking { repeat(2) { main.collabRepository.addBill(id, 10.0 + it, "expense", "food", "n$it", today) } }
        AppRun.tap(row(manage(main).binding.rvLedgers, "List"))
        main.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.nav_home
        AppRun.idle()
        AppRun.tap(main.findViewById<View>(R.id.btn_home_bills))
        val list = AppRun.follow(main, BillsListActivity::class.java)
        fun rows() = list.adapter.snapshot().items.filterIsInstance<BillRow>().size
        AppRun.waitFor { rows() == 2 }
        AppRun.idle()
        assertEquals(View.GONE, list.binding.emptyState.visibility)
        AppRun.tap(list.binding.prevButton)
        AppRun.waitFor { rows() == 0 && AppRun.texts(list.binding.emptyState).contains("点击 + 记第一笔账") }
    }

    @Test
    fun collabBillDetailCommentEditAndDelete() {
        val (main, id) = shared("Bills")
        AppRun.tap(row(manage(main).binding.rvLedgers, "Bills"))
        val repo = main.collabRepository
        val bill = runBlocking { repo.addBill(id, 18.0, "expense", "food", "noodles", today)!! }
        main.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.nav_home
        AppRun.idle()
        val home = main.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
        AppRun.waitFor { home.binding!!.billList.findViewById<View>(R.id.item_layout) != null }
        AppRun.tap(home.binding!!.billList.findViewById<View>(R.id.item_layout))
        val detail = AppRun.follow(main, CollabBillDetailActivity::class.java)
        AppRun.waitFor { detail.bill != null && detail.canEdit }
        val category = detail.findViewById<TextView>(R.id.collab_detail_category).also { c -> AppRun.waitFor { c.text.isNotEmpty() } }
        assertEquals("餐饮", category.text.toString())
        AppRun.tap(detail.findViewById<View>(R.id.collab_detail_comment)); confirm("@bob_0001 split it")
        AppRun.waitFor { runBlocking { repo.billDao.getBill(bill.id) }!!.note == "noodles\n@bob_0001 split it" }
        AppRun.tap(detail.findViewById<View>(R.id.collab_detail_edit))
        assertEquals(bill.id, shadowOf(detail).nextStartedActivity.also { assertEquals(AddRecordActivity::class.java.name, it.component!!.className) }.getStringExtra("collab_bill_id"))
        AppRun.tap(detail.findViewById<View>(R.id.collab_detail_delete)); confirm()
        AppRun.waitFor { detail.isFinishing }
        assertTrue(runBlocking { repo.billDao.getBill(bill.id) }?.deleted ?: true) // purged once the tombstone is pushed
    }

    @Test
    fun settlementNetsSplitsIntoFewestTransfers() = runBlocking {
        val repo = start().collabRepository
        val me = LedgerModeStore.userId
        val id = repo.createLedger("Net", "", "#B0854F").id
        repo.addBill(id, 90.0, "expense", "food", "a", today, splitDetails = """{"$me":30,"b":30,"c":30}""")
        repo.addBill(id, 30.0, "expense", "food", "b", today, payerId = "b", payerName = "b", splitDetails = """{"c":30}""")
        repo.addBill(id, 50.0, "expense", "food", "unsplit", today)
        assertEquals(listOf("c>$me 60.0"), repo.calculateSettlement(id).map { "${it.fromId}>${it.toId} ${it.amount}" })
        repo.settlePair(id, "c", "c", me, "me", 20.0, "")
        assertEquals(listOf("c>$me 40.0"), repo.calculateSettlement(id).map { "${it.fromId}>${it.toId} ${it.amount}" })
    }

    @Test
    fun inviteUsesRunOutUntilTheOwnerRaisesTheLimit() {
        val repo = start().collabRepository
        val id = runBlocking { repo.createLedger("Few", "", "#B0854F").id }
        val code = runBlocking { repo.generateInviteCode(id, 1)!! }
        elsewhere("bob_0001") { assertTrue(other.joinByInviteCode(code) is JoinSuccess) }
        elsewhere("carol_01") { assertEquals(CollabEventKind.THIRD, other.joinByInviteCode(code)) }
        assertTrue(runBlocking { repo.refreshLedgerDetail(id); repo.updateInviteMaxUses(id, code, 2) })
        elsewhere("carol_01") { assertTrue(other.joinByInviteCode(code) is JoinSuccess) }
    }
}
