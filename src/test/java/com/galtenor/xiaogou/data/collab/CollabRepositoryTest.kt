package com.galtenor.xiaogou.data.collab

import android.content.Context
import androidx.room.Room
import com.galtenor.xiaogou.data.auth.AuthRepository
import com.galtenor.xiaogou.data.cloud.CloudApiService
import com.galtenor.xiaogou.data.cloud.CloudCollabService
import com.galtenor.xiaogou.data.cloud.CloudConfig
import com.galtenor.xiaogou.data.db.XiaogouDatabase
import com.galtenor.xiaogou.data.member.MemberStatusCache
import di.AppModule
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.AndroidKeyStoreStandIn
import stubs.CloudStubServer

/** Two signed-in users, each with the app's own database, against the stub cloud server. */
@RunWith(RobolectricTestRunner::class)
class CollabRepositoryTest {
    private val ctx: Context = RuntimeEnvironment.getApplication()
    private lateinit var server: CloudStubServer
    private val dbs = mutableListOf<XiaogouDatabase>()

    private inner class Device(val name: String) {
        val db = Room.inMemoryDatabaseBuilder(ctx, XiaogouDatabase::class.java).build().also { dbs += it }
        private val retrofit = AppModule.retrofit(ctx)
        val auth = AuthRepository(ctx, db.authDao(), retrofit.create(CloudApiService::class.java), db, MemberStatusCache(ctx))
        val repo = CollabRepository(ctx, db.collabLedgerDao(), db.collabBillDao(), db.collabMemberDao(), db.collabInviteDao(),
            db.collabOperationLogDao(), db.collabSettlementDao(), retrofit.create(CloudCollabService::class.java), auth)

        /** Signs this device's user in (registering on first use); sync cursors are per device. */
        suspend fun use(): Device {
            val r = if (server.hasAccount(name)) auth.login(name, "secret123") else auth.register(name, "secret123", "secret123")
            assertTrue(r.message, r.success)
            ctx.getSharedPreferences("collab_sync", Context.MODE_PRIVATE).edit().clear().commit()
            LedgerModeStore.initialize(ctx)
            return this
        }
    }

    @Before
    fun start() {
        AndroidKeyStoreStandIn.installIfMissing()
        server = CloudStubServer.start()
        ctx.getSharedPreferences(CloudConfig.PREFS, Context.MODE_PRIVATE).edit().putString(CloudConfig.KEY_BASE_URL, server.baseUrl()).commit()
    }

    @After
    fun stop() {
        dbs.forEach { it.close() }
        server.close()
    }

    private suspend fun sharedLedger(a: Device, b: Device): CollabLedger {
        val ledger = a.use().repo.createLedger("Trip", "", "#B0854F")
        val code = a.repo.generateInviteCode(ledger.id, 5)!!
        assertTrue(b.use().repo.joinByInviteCode(code) is JoinSuccess)
        return ledger
    }

    @Test
    fun membersJoinByCodeAndSeeEachOthersBills() = runBlocking {
        val a = Device("alice_01"); val b = Device("bob_0001")
        val ledger = sharedLedger(a, b)
        assertEquals("member", b.db.collabLedgerDao().getLedger(ledger.id)!!.myRole)
        b.repo.addBill(ledger.id, 30.0, "expense", "food", "lunch", "2026-12-01")!!
        b.repo.syncBills(ledger.id)
        a.use().repo.addBill(ledger.id, 12.5, "expense", "transport", "taxi", "2026-12-02")!!
        a.repo.syncBills(ledger.id)
        b.use().repo.syncBills(ledger.id)
        for (d in listOf(a, b)) {
            val bills = d.db.collabBillDao().getBillsByLedger(ledger.id)
            assertEquals(setOf("lunch", "taxi"), bills.map { it.note }.toSet())
            assertEquals(0, d.db.collabBillDao().countPendingSync(ledger.id))
        }
    }

    @Test
    fun ownerRemovesMemberRenamesAndRevokesCode() = runBlocking {
        val a = Device("alice_01"); val b = Device("bob_0001")
        val ledger = sharedLedger(a, b)
        val bob = LedgerModeStore.userId
        a.use().repo.refreshLedgerDetail(ledger.id)
        val code = a.db.collabInviteDao().getInvites(ledger.id).single().code
        assertSame(CollabStateLoading.INSTANCE, a.repo.removeMember(ledger.id, bob, false))
        assertNull(a.db.collabMemberDao().getMember(ledger.id, bob))
        a.repo.renameLedger(ledger.id, "Holiday")
        assertEquals("Holiday", a.db.collabLedgerDao().getLedger(ledger.id)!!.name)
        assertTrue(a.repo.revokeInviteCode(ledger.id, code))
        assertSame(CollabEventKind.SECOND, Device("carol_01").use().repo.joinByInviteCode(code))
    }

    @Test
    fun usedUpCodeAndNonOwnerActionsAreRefused() = runBlocking {
        val a = Device("alice_01"); val b = Device("bob_0001")
        val ledger = a.use().repo.createLedger("Home", "", "#B0854F")
        val code = a.repo.generateInviteCode(ledger.id, 1)!!
        assertTrue(b.use().repo.joinByInviteCode(code) is JoinSuccess)
        assertSame(CollabEventKind.THIRD, Device("carol_01").use().repo.joinByInviteCode(code))
        b.use()
        assertTrue(b.repo.removeMember(ledger.id, ledger.ownerId, false) is Failed)
        assertFalse(b.repo.revokeInviteCode(ledger.id, code))
        assertEquals("仅创建者或管理员可以修改账本预算", b.repo.setLedgerBudget(ledger.id, 500.0))
    }

    @Test
    fun pushWhileServerIsDownStaysPending() = runBlocking {
        val a = Device("alice_01")
        val ledger = a.use().repo.createLedger("Solo", "", "#B0854F")
        server.close()
        a.repo.addBill(ledger.id, 8.0, "expense", "food", "tea", "2026-12-03")!!
        a.repo.syncBills(ledger.id)
        assertEquals("NETWORK", a.repo.billUpdates.value.errorCode)
        assertEquals(1, a.db.collabBillDao().countPendingSync(ledger.id))
    }

    @Test
    fun settlementFollowsBillSplits() = runBlocking {
        val a = Device("alice_01"); val b = Device("bob_0001")
        val ledger = sharedLedger(a, b)
        val bob = LedgerModeStore.userId
        b.repo.addBill(ledger.id, 90.0, "expense", "food", "dinner", "2026-12-01", payerId = bob,
            splitDetails = "{\"$bob\":30,\"${ledger.ownerId}\":60}")!!
        val owed = b.repo.calculateSettlement(ledger.id).single()
        assertEquals(ledger.ownerId, owed.fromId)
        assertEquals(bob, owed.toId)
        assertEquals(60.0, owed.amount, 0.001)
        b.repo.settlePair(ledger.id, owed.fromId, owed.fromName, owed.toId, owed.toName, 20.0, "")
        assertEquals(40.0, b.repo.calculateSettlement(ledger.id).single().amount, 0.001)
    }

    @Test
    fun ledgerModeIsKeptPerUser() = runBlocking {
        val a = Device("alice_01"); val b = Device("bob_0001")
        val ledger = sharedLedger(a, b)
        LedgerModeStore.switchToCollaborative(ledger.id)
        a.use()
        assertFalse(LedgerModeStore.isCollaborative())
        b.use()
        assertTrue(LedgerModeStore.isCollaborative())
        assertEquals(ledger.id, LedgerModeStore.ledgerIdFlow.value)
    }
}
