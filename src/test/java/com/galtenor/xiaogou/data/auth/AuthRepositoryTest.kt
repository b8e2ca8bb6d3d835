package com.galtenor.xiaogou.data.auth

import android.app.Application
import android.content.Context
import androidx.room.Room
import com.galtenor.xiaogou.data.cloud.CloudApiService
import com.galtenor.xiaogou.data.cloud.CloudConfig
import com.galtenor.xiaogou.data.db.XiaogouDatabase
import com.galtenor.xiaogou.data.member.MemberStatusCache
import di.AppModule
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.AndroidKeyStoreStandIn
import stubs.CloudStubServer

/** Sign-up, sign-in and account changes through AuthRepository against the stub cloud server in stubs/. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AuthRepositoryTest {
    private lateinit var server: CloudStubServer
    private lateinit var context: Context
    private lateinit var db: XiaogouDatabase
    private lateinit var repo: AuthRepository

    @Before
    fun setUp() {
        AndroidKeyStoreStandIn.installIfMissing()
        server = CloudStubServer.start()
        context = RuntimeEnvironment.getApplication()
        context.getSharedPreferences(CloudConfig.PREFS, Context.MODE_PRIVATE).edit()
            .putString(CloudConfig.KEY_BASE_URL, server.baseUrl()).commit()
        db = Room.inMemoryDatabaseBuilder(context, XiaogouDatabase::class.java).build()
        val api = AppModule.retrofit(context).create(CloudApiService::class.java)
        repo = AuthRepository(context, db.authDao(), api, db, MemberStatusCache(context))
    }

    @After
    fun tearDown() {
        server.close()
        db.close()
    }

    private fun register(name: String = "alice_01", pw: String = "abc12345") = runBlocking { repo.register(name, pw, pw) }
    private fun login(name: String = "alice_01", pw: String = "abc12345") = runBlocking { repo.login(name, pw) }

    @Test
    fun registerAndLogIn_cloudFirst_thenOfflineWithTheLocalAccount() {
        val registered = register()
        assertTrue(registered.message, registered.success)
        assertTrue(server.hasAccount("alice_01"))
        assertTrue(TokenStore.isSignedIn(context))
        val online = login()
        assertTrue(online.success)
        assertEquals(registered.userId, online.userId)

        server.close() // unreachable: the local account answers
        assertEquals(registered.userId, login().userId)
        assertEquals("账号或密码错误", login(pw = "wrong1234").message)
        assertEquals("该账号未在本机登录过，请联网后重试", login("bob_0001").message)
        assertEquals("网络异常，请检查网络后稍后重试", register("bob_0001").message)
    }

    @Test
    fun wrongPasswordAndUnknownAccountAreRefusedByTheServer() {
        register()
        val wrong = login(pw = "wrong1234")
        assertFalse(wrong.success)
        assertEquals("账号或密码错误", wrong.message)
        val unknown = login("nobody_1")
        assertTrue(unknown.notRegistered)
        assertEquals("nobody_1", unknown.account)
    }

    @Test
    fun registerInputRules_andTakenUsername() {
        assertEquals("用户名仅支持字母数字下划线，长度6-20位", register("abc12").message)
        assertEquals("用户名仅支持字母数字下划线，长度6-20位", register("abc-123").message)
        assertEquals("密码需8-20位，且包含字母和数字", register(pw = "password").message)
        assertEquals("密码需8-20位，且包含字母和数字", register(pw = "a1").message)
        assertEquals("两次输入的密码不一致", runBlocking { repo.register("alice_01", "abc12345", "abc12346") }.message)
        assertFalse(server.hasAccount("alice_01"))
        assertTrue(register("abc_12").success)
        assertEquals("账号已存在，请直接登录", register("abc_12").message)
    }

    @Test
    fun guestHasNoSessionAndMakesNoCloudCalls() {
        assertEquals("", repo.getSavedAccount())
        assertFalse(TokenStore.isSignedIn(context))
        try {
            runBlocking { repo.ensureValidAccessToken() }
            fail()
        } catch (e: AuthExpiredException) {
            assertEquals("登录已过期，请重新登录", e.message)
        }
        val change = runBlocking { repo.changePassword("abc12345", "xyz98765", "xyz98765") }
        assertEquals("登录已过期，请重新登录", change.message)
    }

    @Test
    fun expiredAccessTokenIsRefreshed_expiredRefreshTokenIsNot() {
        server.setTokenLifetimes(1_000, 3_600_000)
        register()
        val old = TokenStore.readToken(context, "access_token")
        assertFalse(TokenStore.isSignedIn(context))
        server.setTokenLifetimes(3_600_000, 3_600_000)
        runBlocking { repo.ensureValidAccessToken() }
        assertTrue(TokenStore.isSignedIn(context))
        assertNotEquals(old, TokenStore.readToken(context, "access_token"))

        server.setTokenLifetimes(1_000, -1)
        assertTrue(login().success)
        try {
            runBlocking { repo.ensureValidAccessToken() }
            fail()
        } catch (e: AuthExpiredException) {
            assertEquals("登录状态已失效，请重新登录以恢复会员", e.message)
        }
    }

    @Test
    fun changePassword() {
        register()
        assertEquals("旧密码错误", runBlocking { repo.changePassword("wrong1234", "xyz98765", "xyz98765") }.message)
        assertTrue(runBlocking { repo.changePassword("abc12345", "xyz98765", "xyz98765") }.success)
        assertFalse(login().success)
        assertTrue(login(pw = "xyz98765").success)
        server.close()
        assertTrue(login(pw = "xyz98765").success)
    }

    @Test
    fun logOutWipesSessionTokensAndLocalData() {
        register()
        context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putString("nickname", "A").commit()
        runBlocking { repo.logoutAndClearLocalData() }
        assertEquals("", repo.getSavedAccount())
        assertEquals("", TokenStore.readToken(context, "access_token"))
        assertNull(context.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("nickname", null))
        assertNull(runBlocking { db.authDao().findByAccount("alice_01") })
        assertTrue(runBlocking { db.categoryDao().getCategoryCount() } > 0)
        assertTrue(server.hasAccount("alice_01"))
    }

    @Test
    fun deleteAccount() {
        register()
        assertEquals("账号或密码错误", runBlocking { repo.deleteAccount("wrong1234") }.message)
        assertTrue(server.hasAccount("alice_01"))
        assertTrue(runBlocking { repo.deleteAccount("abc12345") }.success)
        assertFalse(server.hasAccount("alice_01"))
        assertEquals("", repo.getSavedAccount())
        assertTrue(login().notRegistered)
    }
}
