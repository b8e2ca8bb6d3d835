/*
 * Handles signing in, registering, changing passwords and deleting accounts against the cloud API,
 * and keeps the on-device session, token and account data in step with the results. Each public
 * call switches to the IO dispatcher, checks its input first, and only then calls the server.
 * Every outcome, including HTTP and network failures, becomes an AuthResult rather than an
 * exception. Password changes and account deletion first call ensureValidAccessToken, which
 * refreshes the cloud token if needed and serializes refreshes through one Mutex. Logging out
 * clears local data but keeps the stored auth rows.
 */
package com.galtenor.xiaogou.data.auth

import android.content.Context
import com.google.gson.Gson
import com.galtenor.xiaogou.BuildConfig
import com.galtenor.xiaogou.data.cloud.CloudApiService
import com.galtenor.xiaogou.data.cloud.CloudAuthRequest
import com.galtenor.xiaogou.data.cloud.CloudChangePasswordRequest
import com.galtenor.xiaogou.data.cloud.CloudDeleteAccountRequest
import com.galtenor.xiaogou.data.cloud.CloudErrorBody
import com.galtenor.xiaogou.data.cloud.RefreshTokenRequest
import com.galtenor.xiaogou.data.db.XiaogouDatabase
import com.galtenor.xiaogou.util.CategoryCatalog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import retrofit2.HttpException
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Any build flavor other than the two named ones maps to LocalDataFlavor.GOOGLE for the default
 * local account store.
 */
class AuthRepository(
    private val context: Context,
    private val database: XiaogouDatabase = XiaogouDatabase.getInstance(context),
    private val cloudApi: CloudApiService = CloudServiceLocator.apiService,
    private val localAccountStore: LocalAccountStore = LocalAccountStore(
        context.applicationContext,
        when (BuildConfig.FLAVOR) {
            "huawei" -> LocalDataFlavor.HUAWEI
            "xiaomi" -> LocalDataFlavor.XIAOMI
            else -> LocalDataFlavor.GOOGLE
        }
    )
) {

    private val gson = Gson()
    // The lock belongs to this instance, so only callers sharing one AuthRepository are kept from
    // refreshing the token at the same time.
    private val mutex = Mutex()

    // The account is trimmed but the password is not, so a password with leading or trailing
    // spaces is sent exactly as typed.
    suspend fun login(rawAccount: String, rawPassword: String): AuthResult = withContext(Dispatchers.IO) {
        val account = rawAccount.trim()
        if (account.isEmpty() || rawPassword.isEmpty()) {
            return@withContext errorResult("账号或密码错误")
        }

        try {
            val response = cloudApi.login(CloudAuthRequest(account = account, password = rawPassword))
            completeCloudLogin(response, account, rawPassword)
        } catch (e: HttpException) {
            val errorBody = parseErrorBody(e)
            when {
                // Only a 404 whose body carries ACCOUNT_NOT_FOUND sets prefillAccount and
                // showRegisterAction. A 404 with any other body code falls to the generic else
                // branch.
                e.code() == 404 && errorBody?.code == "ACCOUNT_NOT_FOUND" -> AuthResult(
                    success = false,
                    message = errorBody.message?.takeIf { it.isNotBlank() } ?: "该账号尚未注册",
                    prefillAccount = account,
                    showRegisterAction = true
                )

                // A 401 is not treated as a plain failure: it goes to migrateLocalAccount with the
                // same credentials.
                e.code() == 401 -> migrateLocalAccount(account, rawPassword)
                else -> errorResult(extractErrorMessage(e, "服务器繁忙，请稍后再试"))
            }
        } catch (e: IOException) {
            // Without a network connection, fall back to the locally stored account.
            offlineLogin(account, rawPassword)
        }
    }

    // Unlike login, a network failure here is reported as an error, with no offline path.
    suspend fun register(
        rawAccount: String,
        rawPassword: String,
        confirmPassword: String
    ): AuthResult = withContext(Dispatchers.IO) {
        val account = rawAccount.trim()
        // Checks run in this order, so a bad account is reported before any password problem.
        if (!USERNAME_REGEX.matches(account)) {
            return@withContext errorResult("账号为6-20位，仅支持字母、数字、下划线")
        }
        if (!isValidPassword(rawPassword)) {
            return@withContext errorResult("密码为8-20位，必须同时包含字母和数字")
        }
        if (rawPassword != confirmPassword) {
            return@withContext errorResult("两次输入的密码不一致")
        }

        try {
            val response = cloudApi.register(CloudAuthRequest(account = account, password = rawPassword))
            completeCloudLogin(response, account, rawPassword)
        } catch (e: HttpException) {
            // The status code only chooses the fallback text that extractErrorMessage receives. A
            // 409 gets the already-registered hint and every other code gets the busy-server text.
            errorResult(
                extractErrorMessage(
                    e,
                    if (e.code() == 409) "该账号已被注册，请直接登录" else "服务器繁忙，请稍后再试"
                )
            )
        } catch (e: IOException) {
            errorResult(networkMessage(e))
        }
    }

    suspend fun changePassword(
        oldPassword: String,
        newPassword: String,
        confirmPassword: String
    ): AuthResult = withContext(Dispatchers.IO) {
        // Validation order decides which message the user sees. For example, old "abc12345" with
        // new "abc12345" passes the format and confirm checks and then fails the same-password
        // check.
        if (oldPassword.isEmpty()) return@withContext errorResult("请输入旧密码")
        if (!isValidPassword(newPassword)) return@withContext errorResult("密码为8-20位，必须同时包含字母和数字")
        if (newPassword != confirmPassword) return@withContext errorResult("两次输入的密码不一致")
        if (oldPassword == newPassword) return@withContext errorResult("新密码不能与旧密码相同")

        try {
            ensureValidAccessToken()
        } catch (e: AuthExpiredException) {
            return@withContext errorResult(e.message ?: "登录已过期，请重新登录")
        } catch (e: IOException) {
            return@withContext errorResult(networkMessage(e))
        }

        try {
            val response = cloudApi.changePassword(
                CloudChangePasswordRequest(
                    oldPassword = oldPassword,
                    newPassword = newPassword
                )
            )
            // A null response code counts as success; only a non-null code other than "OK" fails.
            if (response.code != null && response.code != "OK") {
                return@withContext errorResult(response.message?.takeIf { it.isNotBlank() } ?: "服务器繁忙，请稍后再试")
            }
            // The local auth row is rehashed as sha256 of its stored salt followed by the new
            // password. This keeps the local copy matching the new cloud password. If no account
            // is saved or no row is found, this step is skipped.
            getSavedAccount().takeIf { it.isNotBlank() }?.let { account ->
                database.authDao().findByAccount(account)?.let { local ->
                    database.authDao().insert(local.copy(password = (local.salt + newPassword).sha256()))
                }
            }
            AuthResult(success = true, message = "密码修改成功")
        } catch (e: HttpException) {
            // During password change, a 401 means the old password was rejected, not that the
            // session expired.
            errorResult(
                extractErrorMessage(
                    e,
                    if (e.code() == 401) "旧密码错误" else "服务器繁忙，请稍后再试"
                )
            )
        } catch (e: IOException) {
            errorResult(networkMessage(e))
        }
    }

    suspend fun deleteAccount(rawPassword: String): AuthResult = withContext(Dispatchers.IO) {
        if (rawPassword.isEmpty()) return@withContext errorResult("请输入登录密码")

        try {
            ensureValidAccessToken()
        } catch (e: AuthExpiredException) {
            return@withContext errorResult(e.message ?: "登录已过期，请重新登录")
        } catch (e: IOException) {
            return@withContext errorResult(networkMessage(e))
        }

        try {
            val response = cloudApi.deleteAccount(
                CloudDeleteAccountRequest(password = rawPassword)
            )
            if (response.code != null && response.code != "OK") {
                return@withContext errorResult(response.message?.takeIf { it.isNotBlank() } ?: "服务器繁忙，请稍后再试")
            }
            // Local data is wiped only after the server has accepted the deletion, so a failed
            // request leaves everything on the device in place.
            wipeAllLocalData()
            AuthResult(success = true)
        } catch (e: HttpException) {
            errorResult(
                extractErrorMessage(
                    e,
                    if (e.code() == 401) "账号或密码错误" else "服务器繁忙，请稍后再试"
                )
            )
        } catch (e: IOException) {
            errorResult(networkMessage(e))
        }
    }

    // A blank refresh token, a refresh response with no access token, or a 400/401 from the
    // refresh endpoint all throw AuthExpiredException. Any other HTTP status throws a plain
    // IOException. The callers shown pass that IOException to networkMessage.
    suspend fun ensureValidAccessToken(): Unit = withContext(Dispatchers.IO) {
        if (TokenStore.isSignedIn(context)) return@withContext

        val hasLocalSession = context
            .getSharedPreferences("user_session", Context.MODE_PRIVATE)
            .getBoolean("logged_in", false)
        // Without the local logged_in flag, no refresh is attempted at all.
        if (!hasLocalSession) throw AuthExpiredException("登录已过期，请重新登录")

        // The return inside withLock leaves the whole withContext block. withLock still releases
        // the mutex on that path.
        mutex.withLock {
            // Another caller may have refreshed the token while this one waited for the lock.
            if (TokenStore.isSignedIn(context)) return@withContext

            val refreshToken = TokenStore.readToken(context, "refresh_token")
            if (refreshToken.isBlank()) {
                throw AuthExpiredException("登录状态已失效，请重新登录以恢复会员")
            }

            try {
                val tokenUrl = "https://your-env-id.api.tcloudbasegateway.com/auth/v1/token?client_id=your-env-id"
                val response = cloudApi.refreshToken(
                    url = tokenUrl,
                    body = RefreshTokenRequest(
                        grantType = "refresh_token",
                        refreshToken = refreshToken
                    )
                )
                if (response.accessToken.isNullOrBlank()) {
                    throw AuthExpiredException("登录状态已失效，请重新登录以恢复会员")
                }
                // New tokens are saved while the lock is still held, so callers waiting on the
                // lock see them on their second check.
                TokenStore.saveTokens(context, response)
            } catch (e: HttpException) {
                throw when (e.code()) {
                    401, 400 -> AuthExpiredException("登录状态已失效，请重新登录以恢复会员")
                    else -> IOException("服务器繁忙，请稍后再试")
                }
            }
        }
    }

    suspend fun logoutAndClearLocalData(): Unit = withContext(Dispatchers.IO) {
        // Auth rows are read before clearAllTables so they can be put back afterward, letting a
        // later login still find local accounts.
        val preservedAccounts = database.authDao().getAll()
        database.clearAllTables()
        preservedAccounts.forEach { account ->
            database.authDao().insert(account)
        }
        // The category table is refilled with the default catalogue after the wipe.
        database.categoryDao().replaceAll(CategoryCatalog.getDefaultCategories())

        localAccountStore.prefs.edit().clear().apply()
        context.getSharedPreferences("sub_categories", Context.MODE_PRIVATE).edit().clear().apply()
        context.getSharedPreferences("ledger_mode", Context.MODE_PRIVATE).edit().clear().apply()
        // From the settings prefs only the nickname is removed; other settings survive logout.
        context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().remove("nickname").apply()

        // Session and token prefs are cleared last, after the database and other preferences.
        context.getSharedPreferences("user_session", Context.MODE_PRIVATE).edit().clear().apply()
        context.applicationContext.getSharedPreferences("cloud_tokens", Context.MODE_PRIVATE).edit().clear().apply()
    }

    // A missing or blank body gives null, and so does any exception while reading or parsing it.
    private fun parseErrorBody(e: HttpException): CloudErrorBody? = try {
        val raw = e.response()?.errorBody()?.string()
        if (raw != null && raw.isNotBlank()) gson.fromJson(raw, CloudErrorBody::class.java) else null
    } catch (ignored: Exception) {
        null
    }

    // UnknownHostException and ConnectException share one no-connection message, a timeout gets
    // its own, and every other IOException gets the generic text.
    private fun networkMessage(e: IOException): String = when (e) {
        is SocketTimeoutException -> "网络较慢，请求超时了，请稍后重试"
        is UnknownHostException, is ConnectException -> "网络未连接，请检查网络后重试"
        else -> "网络异常，请检查网络后稍后重试"
    }

}
