package com.galtenor.xiaogou.ui.collab

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.room.Room
import com.galtenor.xiaogou.R
import com.galtenor.xiaogou.AppRun
import com.galtenor.xiaogou.XiaogouApp
import com.galtenor.xiaogou.ui.auth.AuthActivity
import com.galtenor.xiaogou.data.auth.AuthRepository
import com.galtenor.xiaogou.data.cloud.CloudApiService
import com.galtenor.xiaogou.data.cloud.CloudCollabService
import com.galtenor.xiaogou.data.collab.CollabRepository
import com.galtenor.xiaogou.data.collab.LedgerModeStore
import com.galtenor.xiaogou.data.db.XiaogouDatabase
import com.galtenor.xiaogou.data.member.MemberStatusCache
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.client.android.Intents
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.google.zxing.qrcode.QRCodeWriter
import com.journeyapps.barcodescanner.ScanContract
import di.AppModule
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.CloudStubServer
import java.io.File

/** The shared-ledger screens (jobs J1-J11) driven by a user signed in through the app; the other member is a second stub account with its own database. */
@RunWith(RobolectricTestRunner::class)
class CollabScreensTest {
    private val app = RuntimeEnvironment.getApplication() as XiaogouApp
    private lateinit var server: CloudStubServer
    private val otherDb by lazy { Room.inMemoryDatabaseBuilder(app, XiaogouDatabase::class.java).build() }

    private fun auth(db: XiaogouDatabase) = AuthRepository(app, db.authDao(),
        AppModule.retrofit(app).create(CloudApiService::class.java), db, MemberStatusCache(app))

    /** The second user's own repository, on its own database. */
    private val other by lazy {
        CollabRepository(app, otherDb.collabLedgerDao(), otherDb.collabBillDao(), otherDb.collabMemberDao(), otherDb.collabInviteDao(),
            otherDb.collabOperationLogDao(), otherDb.collabSettlementDao(), AppModule.retrofit(app).create(CloudCollabService::class.java), auth(otherDb))
    }

    @Before
    fun start() {
        server = AppRun.startServer()
    }

    @After
    fun stop() {
        otherDb.close()
        server.close()
    }

    /** The device user signs up through the sign-in screen the first time, and signs in again after Bob used the cloud. */
    private fun signIn(name: String, db: XiaogouDatabase = app.database) = runBlocking {
        if (db === app.database && !server.hasAccount(name)) {
            AppRun.agreeConsent()
            val auth = AppRun.launch(AuthActivity::class.java)
            auth.findViewById<TextView>(R.id.account_input).text = name
            auth.findViewById<TextView>(R.id.password_input).text = "secret123"
            auth.b.checkBox.isChecked = true
            auth.b.button1.performClick()
            AppRun.waitFor { shadowOf(auth).peekNextStartedActivity() != null }
        } else {
            val r = if (server.hasAccount(name)) auth(db).login(name, "secret123") else auth(db).register(name, "secret123", "secret123")
            assertTrue(r.message, r.success)
        }
        LedgerModeStore.initialize(app)
    }

    private fun waitUntil(what: String, cond: () -> Boolean) = AppRun.waitFor(cond)

    private fun shows(a: Activity, text: String) = AppRun.texts(a.window.decorView).any { text in it }

    private fun <A : Activity> open(cls: Class<A>, ledgerId: String? = null, extra: Pair<String, String>? = null): A =
        AppRun.launch(cls, Intent(app, cls).apply {
            ledgerId?.let { putExtra("ledger_id", it) }
            extra?.let { putExtra(it.first, it.second) }
        })

    private fun dialog() = AppRun.dialog()
    private fun pickItem(label: String) = dialog().let { d ->
        val i = (0 until d.listView.adapter.count).first { d.listView.adapter.getItem(it).toString().contains(label) }
        d.listView.performItemClick(null, i, 0L)
    }
    private fun confirm(input: String? = null) = dialog().let { d ->
        input?.let { findEdit(d.window!!.decorView)!!.setText(it) }
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }
    private fun findEdit(v: View): EditText? = v as? EditText ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { findEdit(g.getChildAt(it)) } }

    /** Alice owns a ledger; Bob joins it with a code Alice made. Alice is signed in again afterwards. */
    private fun sharedLedger(name: String): String = runBlocking {
        signIn("alice_01")
        val repo = open(LedgerManageActivity::class.java).collabRepository
        val ledger = repo.createLedger(name, "", "#B0854F")
        val code = repo.generateInviteCode(ledger.id, 50)!!
        signIn("bob_0001", otherDb)
        other.joinByInviteCode(code)
        signIn("alice_01")
        repo.refreshLedgerDetail(ledger.id)
        ledger.id
    }

    @Test
    fun j1_switchToSharedLedgerAndPinIt() {
        val id = sharedLedger("Trip")
        val manage = open(LedgerManageActivity::class.java)
        waitUntil("ledger row") { shows(manage, "Trip") }
        manage.binding.rvLedgers.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        assertTrue(LedgerModeStore.isCollaborative())
        assertEquals(id, LedgerModeStore.ledgerIdFlow.value)
        val again = open(LedgerManageActivity::class.java)
        waitUntil("ledger row") { shows(again, "Trip") }
        again.binding.rvLedgers.findViewHolderForAdapterPosition(3)!!.itemView.performLongClick()
        pickItem("设为默认账本")
        assertEquals(id, LedgerModeStore.getPinnedLedgerId())
    }

    @Test
    fun j2_createLedgerUntilTheFreeLimit() {
        signIn("alice_01")
        val manage = open(LedgerManageActivity::class.java)
        repeat(5) { n ->
            manage.binding.btnCreate.performClick()
            AppRun.idle()
            val picker = manage.supportFragmentManager.findFragmentByTag("create_ledger") as CollabColorPickerDialog
            picker.requireView().findViewById<EditText>(R.id.et_name).setText("L$n")
            picker.requireView().findViewById<View>(R.id.btn_ok).performClick()
            waitUntil("ledger L$n") { runBlocking { manage.currentCollabCount() } == n + 1 }
        }
        manage.binding.btnCreate.performClick()
        AppRun.idle()
        assertNull(manage.supportFragmentManager.findFragmentByTag("create_ledger"))
    }

    @Test
    fun j3_joinByTypedCodeScannedQrAndLink() = runBlocking {
        signIn("bob_0001", otherDb)
        val codes = (1..3).map { other.generateInviteCode(other.createLedger("B$it", "", "#B0854F").id, 50)!! }
        signIn("alice_01")
        val manage = open(LedgerManageActivity::class.java)
        manage.binding.btnJoin.performClick()
        AppRun.idle()
        val join = manage.supportFragmentManager.findFragmentByTag("join_ledger") as JoinCodeDialog
        join.binding.editCode.setText(codes[0])
        join.binding.btnConfirm.performClick()
        waitUntil("joined by code") { ShadowToast.getTextOfLatestToast() == "加入成功" }
        val scanned = open(LedgerManageActivity::class.java)
        val m = QRCodeWriter().encode(codes[1], BarcodeFormat.QR_CODE, 200, 200)
        val px = IntArray(200 * 200) { if (m.get(it % 200, it / 200)) 0xFF000000.toInt() else -1 }
        val read = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(200, 200, px)))).text
        val qr = Intent().putExtra(Intents.Scan.RESULT, read)
        ActivityResultHandler(scanned, 1).onActivityResult(ScanContract().parseResult(Activity.RESULT_OK, qr))
        waitUntil("joined by QR") { scanned.isFinishing }
        val linked = open(LedgerManageActivity::class.java, extra = "extra_join_code" to codes[2].lowercase())
        waitUntil("joined by link") { linked.isFinishing }
        assertEquals(setOf("B1", "B2", "B3"), linked.collabRepository.ledgerDao.observeLedgers().first().map { it.name }.toSet())
    }

    @Test
    fun j4_ownerRenamesBudgetsAndDissolvesMemberLeaves() = runBlocking {
        val id = sharedLedger("Home")
        val detail = open(LedgerDetailActivity::class.java, id)
        waitUntil("ledger loaded") { detail.ledgerName == "Home" }
        detail.binding.nameView.performClick(); confirm("Flat")
        waitUntil("renamed") { detail.binding.nameView.text.toString() == "Flat" }
        LedgerEditClickListener(EditText(detail).apply { setText("800") }, detail, 1).onClick(null, 0)
        waitUntil("budget") { runBlocking { detail.collabRepository.fetchLedger(id)?.monthlyBudget } == 800.0 }
        signIn("bob_0001", otherDb)
        other.refreshMyLedgers()
        assertEquals(CollabRepository.LeaveResult.OK, other.leaveLedger(id))
        signIn("alice_01")
        detail.binding.btnD.performClick(); confirm()
        waitUntil("dissolved") { detail.isFinishing }
        assertNull(detail.collabRepository.fetchLedger(id))
    }


    @Test
    fun j6_rolesChangeMemberRemovedNonOwnerDenied() = runBlocking {
        val id = sharedLedger("Team")
        val detail = open(LedgerDetailActivity::class.java, id)
        waitUntil("members") { detail.members.size == 2 }
        val bob = detail.members.first { it.role == "member" }
        MemberActionHandler(detail, bob, 2).invoke()
        waitUntil("admin") { runBlocking { detail.collabRepository.memberDao.getMember(id, bob.userId)?.role } == "admin" }
        detail.doRemove(bob, false)
        waitUntil("removed") { runBlocking { detail.collabRepository.memberDao.getMember(id, bob.userId) } == null }
        signIn("bob_0001", otherDb)
        assertTrue(other.removeMember(id, detail.collabRepository.fetchLedger(id)!!.ownerId, false) is com.galtenor.xiaogou.data.collab.Failed)
    }

    @Test
    fun j10_syncPushesAndPullsBetweenTheTwoUsers() = runBlocking {
        val id = sharedLedger("Sync")
        val repo = open(LedgerDetailActivity::class.java, id).collabRepository
        repo.addBill(id, 12.5, "expense", "transport", "taxi", "2026-12-02")
        repo.syncBills(id)
        signIn("bob_0001", otherDb)
        other.syncBills(id)
        assertEquals(listOf("taxi"), otherDb.collabBillDao().getBillsByLedger(id).map { it.note })
        assertEquals(0, repo.billDao.countPendingSync(id))
    }

    @Test
    fun j11_exportLedgerBillsAsCsv() = runBlocking {
        val id = sharedLedger("Csv")
        val detail = open(LedgerDetailActivity::class.java, id)
        detail.collabRepository.addBill(id, 42.0, "expense", "food", "noodles", "2026-12-03")
        val out = File(app.cacheDir, "export.csv")
        ActivityResultHandler(detail, 0).onActivityResult(Uri.fromFile(out))
        waitUntil("csv written") { out.exists() && out.readText().contains("noodles") }
    }
}
