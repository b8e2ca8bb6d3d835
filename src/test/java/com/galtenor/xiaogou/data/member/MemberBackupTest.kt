package com.galtenor.xiaogou.data.member

import androidx.room.Room
import app.network.RetrofitFactory
import com.galtenor.xiaogou.data.auth.AuthRepository
import com.galtenor.xiaogou.data.backup.PersonalBackupException
import com.galtenor.xiaogou.data.backup.PersonalBackupManager
import com.galtenor.xiaogou.data.backup.PersonalBackupRepository
import com.galtenor.xiaogou.data.cloud.CloudApiService
import com.galtenor.xiaogou.data.cloud.CloudBackupService
import com.galtenor.xiaogou.data.cloud.CloudConfig
import com.galtenor.xiaogou.data.cloud.MemberBenefits
import com.galtenor.xiaogou.data.cloud.MemberService
import com.galtenor.xiaogou.data.cloud.MemberStatusData
import com.galtenor.xiaogou.data.db.XiaogouDatabase
import com.galtenor.xiaogou.data.model.Account
import com.galtenor.xiaogou.data.model.Transaction
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.AndroidKeyStoreStandIn
import stubs.CloudStubServer

@RunWith(RobolectricTestRunner::class)
class MemberBackupTest {
    private val ctx = RuntimeEnvironment.getApplication()
    private lateinit var server: CloudStubServer
    private lateinit var db: XiaogouDatabase
    private lateinit var auth: AuthRepository
    private lateinit var member: MemberRepository
    private lateinit var backup: PersonalBackupRepository

    @Before
    fun setUp() = runBlocking {
        AndroidKeyStoreStandIn.installIfMissing()
        server = CloudStubServer.start()
        ctx.getSharedPreferences(CloudConfig.PREFS, 0).edit().putString(CloudConfig.KEY_BASE_URL, server.baseUrl()).commit()
        db = Room.inMemoryDatabaseBuilder(ctx, XiaogouDatabase::class.java).build()
        val retrofit = RetrofitFactory.createRetrofit(ctx)
        val cache = MemberStatusCache(ctx)
        auth = AuthRepository(ctx, db.authDao(), retrofit.create(CloudApiService::class.java), db, cache)
        member = MemberRepository(retrofit.create(MemberService::class.java), auth, cache, TrialStore(ctx), ctx)
        backup = PersonalBackupRepository(ctx, db, db.transactionDao(), db.accountDao(), db.transferDao(),
            retrofit.create(CloudBackupService::class.java), auth)
        signIn("alice_01")
    }

    @After
    fun tearDown() {
        server.close()
        db.close()
    }

    private suspend fun signIn(user: String) {
        if (!server.hasAccount(user)) auth.register(user, "passw0rd1", "passw0rd1")
        auth.login(user, "passw0rd1")
    }

    private suspend fun addBill(amount: Double) {
        val acc = db.accountDao().insert(Account(name = "cash", type = "cash", balance = 50.0, initialBalance = 50.0, iconName = "cash"))
        db.transactionDao().insert(Transaction(amount = amount, type = "expense", category = "food", date = "2026-01-05", accountId = acc))
    }

    @Test
    fun statusIsReadFreeFromServerAndCachedPerUser() = runBlocking {
        assertEquals("free", member.getStatus().plan)
        assertFalse(member.isActive())
        assertEquals("free", MemberStatusCache(ctx).readCachedStatus()!!.plan)
        ctx.getSharedPreferences("user_session", 0).edit().putString("user_id", "someone_else").commit()
        assertNull(MemberStatusCache(ctx).readCachedStatus())
        assertNull(member.currentStatus())
    }

    @Test
    fun gateKeepsFreeLimitsAndRationsPromos() = runBlocking {
        member.getStatus()
        val gate = MemberGate(member, ctx)
        assertEquals(3, gate.getBenefits().maxAccounts)
        assertEquals(2, gate.getBenefits().maxRecurring)
        assertTrue(gate.cloudBackupGate() is GateBlock)
        assertTrue(gate.shouldShowGate("theme"))
        assertFalse(gate.shouldShowGate("theme"))
        assertTrue(gate.shouldShowGate("sound"))
        assertTrue(gate.shouldShowGate("export"))
        assertFalse(gate.shouldShowGate("chart"))
    }

    @Test
    fun trialCodeGrantsOneLocalDayAndOtherCodesAskTheServer() = runBlocking {
        member.getStatus()
        val trial = member.activateRedeemCode(" xg-1day-test-2026 ")
        assertEquals("trial_1day", trial.newPlan)
        assertTrue(member.isActive())
        assertEquals(UnlockedBenefit, MemberGate(member, ctx).cloudBackupGate())
        assertEquals("trial_1day", member.getStatus(force = true).plan)
        val e = assertThrows(MemberException::class.java) { runBlocking { member.activateRedeemCode("XG-NOPE") } }
        assertEquals("INVALID_CODE", e.code)
    }

    @Test
    fun orderStaysUnpaidThenIsClosedListedAndHasNoReceipt() = runBlocking {
        val order = member.createOrder("monthly", "wechat")
        repeat(2) { assertEquals("PENDING", member.queryOrder(order.orderNo, order.orderToken).order.status) }
        assertEquals("CLOSED", member.closeOrder(order.orderNo).status)
        val listed = member.listOrders().orders.single()
        assertEquals(order.orderNo to "CLOSED", listed.orderNo to listed.status)
        val e = assertThrows(MemberException::class.java) { runBlocking { member.getReceipt(order.orderNo) } }
        assertEquals("NOT_PAID", e.code)
    }

    @Test
    fun friendActivatesMyInviteCode() = runBlocking {
        val code = member.generateInviteCode()
        signIn("bob_0002")
        assertFalse(member.activateInvite(code, "", "").alreadyActivated)
        signIn("alice_01")
        assertEquals(1, member.listInviteRecords().records.size)
    }

    @Test
    fun expiredPaidStatusIsReadAsFree() {
        val expired = MemberStatusData("yearly", System.currentTimeMillis() - 1000, false, MemberBenefits(cloudBackup = true),
            0, emptyList(), emptyList(), "", false, null)
        MemberStatusCache(ctx).writeCachedStatus(expired)
        assertEquals("free", member.currentStatus()!!.plan)
        assertFalse(member.isActive())
        assertTrue(MemberGate(member, ctx).cloudBackupGate() is GateBlock)
    }

    @Test
    fun manualBackupUploadsThenSkipsUnchanged() = runBlocking {
        addBill(12.5)
        val first = backup.backupNow(force = false)
        assertEquals(1 to false, first.billCount to first.skipped)
        assertTrue(backup.backupNow(force = false).skipped)
        // An edited note changes no count or sum, yet the edit is uploaded.
        db.transactionDao().update(db.transactionDao().getAll().single().copy(note = "午饭"))
        assertFalse(backup.backupNow(force = false).skipped)
    }

    @Test
    fun automaticBackupIsRefusedForNonMember() = runBlocking {
        addBill(12.5)
        member.getStatus()
        assertFalse(PersonalBackupManager(ctx, backup, db.transactionDao(), db.accountDao(), member).runSilentBackup())
        val e = assertThrows(PersonalBackupException::class.java) { runBlocking { backup.fetchSnapshot() } }
        assertEquals("NO_BACKUP", e.code)
    }

    @Test
    fun restoreReplacesLocalRows() = runBlocking {
        addBill(12.5)
        backup.backupNow(force = true)
        addBill(99.0)
        assertEquals(1, backup.restoreFromCloud().billCount)
        assertEquals(listOf(12.5), db.transactionDao().getAll().map { it.amount })
        assertEquals(1, db.accountDao().count())
    }

    @Test
    fun backupFailsWhenServerIsUnreachable() = runBlocking {
        addBill(12.5)
        server.close()
        val e = assertThrows(PersonalBackupException::class.java) { runBlocking { backup.backupNow(force = true) } }
        assertEquals("NETWORK", e.code)
    }
}
