/*
 * Signs users in, registers them and keeps their session alive by combining a cloud auth service,
 * a local account table and several SharedPreferences files. Login and registration validate
 * input, call the cloud endpoint, then hand the result to completeCloudLogin. That method
 * exchanges a ticket for tokens, saves them through TokenStore, stores a freshly salted local hash
 * and marks user_session as logged in. When the network fails, login falls back to checking the
 * password against that stored local hash. Password changes and account deletion first call
 * ensureValidAccessToken, which refreshes the cloud token if needed. Login, registration and
 * token refresh run under one mutex. Every outcome, including HTTP and network failures, becomes
 * an AuthResult rather than an exception.
 */
package com.galtenor.xiaogou.data.auth

import android.content.Context
import com.google.gson.Gson
import com.galtenor.xiaogou.data.cloud.CloudApiService
import com.galtenor.xiaogou.data.cloud.CloudAuthRequest
import com.galtenor.xiaogou.data.cloud.CloudAuthResponse
import com.galtenor.xiaogou.data.cloud.CloudChangePasswordRequest
import com.galtenor.xiaogou.data.cloud.CloudConfig
import com.galtenor.xiaogou.data.cloud.CloudDeleteAccountRequest
import com.galtenor.xiaogou.data.cloud.CloudErrorBody
import com.galtenor.xiaogou.data.cloud.CustomSignInRequest
import com.galtenor.xiaogou.data.cloud.RefreshTokenRequest
import com.galtenor.xiaogou.data.db.XiaogouDatabase
import com.galtenor.xiaogou.data.member.MemberStatusCache
import com.galtenor.xiaogou.data.model.LocalAccount
import com.galtenor.xiaogou.util.CategoryCatalog
import com.galtenor.xiaogou.util.CrashLogger
import dao.AuthDao
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.security.MessageDigest
import java.security.SecureRandom
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import retrofit2.HttpException

class AuthRepository(
    private val appContext: Context,
    private val localAccountStore: AuthDao,
    private val cloudApi: CloudApiService,
    private val database: XiaogouDatabase,
    private val memberStatusCache: MemberStatusCache
) {
    private val gson = Gson()
    /**
     * Held by login, register and ensureValidAccessToken, so none of the three overlaps another
     * and a refresh cannot run while a sign-in is writing tokens.
     */
    private val mutex = Mutex()

    /**
     * Always returns an AuthResult rather than throwing for the handled HTTP and network errors;
     * failures carry a user-facing message.
     */
    suspend fun login(account: String, password: String): AuthResult = withContext(Dispatchers.IO) {
        mutex.withLock {
            loginOnIo(account, password)
        }
    }

    // A blank refresh token, a refresh response with no access token, or a 400/401 from the
    // refresh endpoint all throw AuthExpiredException. Any other HTTP status throws a plain
    // IOException. The callers shown pass that IOException to networkErrorMessage.
    suspend fun ensureValidAccessToken(): Unit = withContext(Dispatchers.IO) {
        if (TokenStore.isSignedIn(appContext)) return@withContext

        val hasLocalSession = appContext
            .getSharedPreferences("user_session", Context.MODE_PRIVATE)
            .getBoolean("logged_in", false)
        // Without the local logged_in flag, no refresh is attempted at all.
        if (!hasLocalSession) throw AuthExpiredException("登录已过期，请重新登录")

        // The return inside withLock leaves the whole withContext block. withLock still releases
        // the mutex on that path.
        mutex.withLock {
            // Another caller may have refreshed the token while this one waited for the lock.
            if (TokenStore.isSignedIn(appContext)) return@withContext

            val refreshToken = TokenStore.readToken(appContext, "refresh_token")
            if (refreshToken.isBlank()) {
                throw AuthExpiredException("登录状态已失效，请重新登录以恢复会员")
            }

            try {
                val tokenUrl = CloudConfig.url(appContext, "https://your-env-id.api.tcloudbasegateway.com/auth/v1/token?client_id=your-env-id")
                val response = cloudApi.refreshToken(
                    tokenUrl,
                    RefreshTokenRequest(
                        grantType = "refresh_token",
                        refreshToken = refreshToken
                    )
                )
                if (response.accessToken.isNullOrBlank()) {
                    throw AuthExpiredException("登录状态已失效，请重新登录以恢复会员")
                }
                // New tokens are saved while the lock is still held, so callers waiting on the
                // lock see them on their second check.
                TokenStore.saveTokens(appContext, response)
            } catch (e: HttpException) {
                throw when (e.code()) {
                    401, 400 -> AuthExpiredException("登录状态已失效，请重新登录以恢复会员")
                    else -> IOException("服务器繁忙，请稍后再试")
                }
            }
        }
    }

    /**
     * Used for rows that exist only locally, with a blank cloudUserId. After the local password
     * check, it first tries to register the same credentials in the cloud. If the cloud answers
     * 409, the name already exists there, so it logs in instead. A network error on the first call
     * signs in locally.
     */
    private suspend fun migrateLocalAccount(account: String, password: String): AuthResult {
        val local = localAccountStore.findByAccount(account)
            ?: return errorResult("账号或密码错误")

        // 已有 cloudUserId 的账号无需迁移
        if (local.cloudUserId.isNotBlank()) {
            return errorResult("账号或密码错误")
        }

        // 验证本地密码
        val expected = local.passwordHash
        // The stored hash is SHA-256 of salt followed by password, in hex. offlineLogin,
        // completeCloudLogin and changePasswordOnIo use the same recipe, so changing it in one
        // place alone would reject existing local passwords.
        val actual = sha256(local.salt + password)
        if (expected != actual) {
            return errorResult("账号或密码错误")
        }

        // 旧账号迁移：尝试用云端注册一次，让云端创建用户和 ticket
        return try {
            val registerResponse = cloudApi.register(CloudAuthRequest(account, password))
            completeCloudLogin(registerResponse, account, password)
        } catch (e: HttpException) {
            // Only 409 gets a second attempt; any other status is reported as server busy.
            if (e.code() == 409) {
                // 409 说明账号已存在，尝试走登录流程
                try {
                    val loginResponse = cloudApi.login(CloudAuthRequest(account, password))
                    completeCloudLogin(loginResponse, account, password)
                } catch (e2: HttpException) {
                    errorResult("账号或密码错误")
                } catch (e2: IOException) {
                    // A network failure on the retry goes through offlineLogin, which reloads the
                    // row and checks the password again.
                    offlineLogin(account, password)
                }
            } else {
                errorResult("服务器繁忙，请稍后再试")
            }
        } catch (e: IOException) {
            // 网络错误，降级为本地登录
            loginWithLocalAccount(local)
        }
    }

    suspend fun register(account: String, password: String, confirmPassword: String): AuthResult = withContext(Dispatchers.IO) {
        mutex.withLock {
            registerOnIo(account, password, confirmPassword)
        }
    }

    private suspend fun loginOnIo(account: String, password: String): AuthResult {
        // For example, "abc_12" (6 characters) passes, while "abc12" (5 characters) or "abc-123"
        // (a hyphen) fails.
        if (!isValidUsername(account)) {
            return errorResult("用户名仅支持字母数字下划线，长度6-20位")
        }
        // For example, "password1" passes, but "password" fails because it has no digit.
        if (!isValidPassword(password)) {
            return errorResult("密码需8-20位，且包含字母和数字")
        }

        // 旧账号迁移：本地已有账号但 cloudUserId 为空，尝试自动迁移
        val localAccount = localAccountStore.findByAccount(account)
        // Only rows with no cloud id are diverted. Accounts already linked to the cloud, and names
        // unknown on this device, go straight to cloud login.
        if (localAccount != null && localAccount.cloudUserId.isBlank()) {
            return migrateLocalAccount(account, password)
        }

        val cloudResponse = try {
            cloudApi.login(CloudAuthRequest(username = account, password = password))
        } catch (e: HttpException) {
            // Only a 404 whose body carries ACCOUNT_NOT_FOUND marks the result notRegistered, so the
            // screen can offer registration with the same input.
            val errorBody = if (e.code() == 404) parseErrorBody(e) else null
            if (errorBody?.code == "ACCOUNT_NOT_FOUND") {
                val message = errorBody.message?.takeIf { it.isNotBlank() } ?: "该账号尚未注册"
                return AuthResult(success = false, message = message, account = account, notRegistered = true)
            }
            // For a 401 the server's own message is shown when its error body carries one.
            if (e.code() == 401) {
                return errorResult(extractErrorMessage(e, "账号或密码错误"))
            }
            return errorResult("服务器繁忙，请稍后再试")
        } catch (e: IOException) {
            // Only network failures fall back to the local hash. An HTTP rejection is never
            // overridden offline.
            return offlineLogin(account, password)
        }

        return completeCloudLogin(cloudResponse, account, password)
    }

    private suspend fun registerOnIo(account: String, password: String, confirmPassword: String): AuthResult {
        if (!isValidUsername(account)) {
            return errorResult("用户名仅支持字母数字下划线，长度6-20位")
        }
        if (!isValidPassword(password)) {
            return errorResult("密码需8-20位，且包含字母和数字")
        }
        // Checked after the format rules, so a malformed password reports the format error even
        // when the two entries differ.
        if (password != confirmPassword) {
            return errorResult("两次输入的密码不一致")
        }

        val cloudResponse = try {
            cloudApi.register(CloudAuthRequest(username = account, password = password))
        } catch (e: HttpException) {
            if (e.code() == 409) {
                return errorResult("账号已存在，请直接登录")
            }
            return errorResult("服务器繁忙，请稍后再试")
        } catch (e: IOException) {
            // Registration has no offline path, because without the server there is no cloud id to
            // store.
            return errorResult("网络异常，请检查网络后稍后重试")
        }

        return completeCloudLogin(cloudResponse, account, password)
    }

    /**
     * Works only for names with a local row, that is, names that signed in or registered on this
     * device before, or legacy local accounts.
     */
    private suspend fun offlineLogin(account: String, password: String): AuthResult {
        val local = localAccountStore.findByAccount(account) ?: return errorResult("该账号未在本机登录过，请联网后重试")
        val expected = local.passwordHash
        val actual = sha256(local.salt + password)
        if (expected != actual) {
            return errorResult("账号或密码错误")
        }
        return loginWithLocalAccount(local)
    }

    private fun loginWithLocalAccount(local: LocalAccount): AuthResult {
        // Legacy accounts with no cloud id use the local row id as the session user id.
        val userId = local.cloudUserId.ifBlank { local.id }
        // apply() commits in the background, but later reads of the same preferences already see
        // the new values.
        appContext.getSharedPreferences("user_session", Context.MODE_PRIVATE)
            .edit()
            .putBoolean("logged_in", true)
            .putString("user_id", userId)
            .putString("account", local.account)
            .apply()
        return AuthResult(success = true, userId = userId, account = local.account)
    }

    /**
     * Two steps: the cloud auth response supplies a ticket and uid, and the ticket is then
     * exchanged at the custom sign-in endpoint for tokens. Nothing is persisted until both steps
     * succeed, so an early return leaves the previous tokens and rows untouched.
     */
    private suspend fun completeCloudLogin(cloudResponse: CloudAuthResponse, account: String, password: String): AuthResult {
        val ticket = cloudResponse.ticket
        val cloudUserId = cloudResponse.uid
        // A missing ticket or uid is treated as a server fault, not as bad credentials.
        if (ticket.isNullOrBlank() || cloudUserId.isNullOrBlank()) {
            return errorResult("服务器繁忙，请稍后再试")
        }

        val customReq = CustomSignInRequest("custom", ticket)
        val tokenResponse = try {
            cloudApi.signInCustom(
                CloudConfig.url(appContext, "https://cloudbase-env.example/auth/v1/signin/custom?client_id=YOUR_CLIENT_ID"),
                customReq
            )
        } catch (e: IOException) {
            // The IOException is mapped to a timeout or no-connection message; see
            // networkErrorMessage.
            return errorResult(networkErrorMessage(e))
        } catch (e: HttpException) {
            return errorResult("服务器繁忙，请稍后再试")
        }

        val accessToken = tokenResponse.accessToken
        val supabaseUid = tokenResponse.sub
        // sub is checked for presence only. The session and the local row use the uid from the
        // first step.
        if (accessToken.isNullOrBlank() || supabaseUid.isNullOrBlank()) {
            return errorResult("服务器繁忙，请稍后再试")
        }
        TokenStore.saveTokens(appContext, tokenResponse)

        // 16 random bytes become 32 lowercase hex characters. A new salt is drawn on every cloud
        // sign-in, so the local hash always matches the password that just succeeded online.
        val salt = ByteArray(16).also { SecureRandom().nextBytes(it) }.joinToString("") { "%02x".format(it) }
        val local = LocalAccount(
            id = cloudUserId,
            account = account,
            passwordHash = sha256(salt + password),
            salt = salt,
            createdAt = System.currentTimeMillis(),
            cloudUserId = cloudUserId
        )
        // The row id equals cloudUserId, which is also what the session stores as user_id.
        localAccountStore.insert(local)
        appContext.getSharedPreferences("user_session", Context.MODE_PRIVATE)
            .edit()
            .putBoolean("logged_in", true)
            .putString("user_id", cloudUserId)
            .putString("account", account)
            .apply()
        return AuthResult(success = true, userId = cloudUserId, account = account)
    }

    /**
     * Runs without the mutex, so it can overlap a login or refresh that is still in progress.
     */
    suspend fun logoutAndClearLocalData() = withContext(Dispatchers.IO) {
        logoutAndClearLocalDataOnIo()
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
            return@withContext errorResult(networkErrorMessage(e))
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
            // The local row gets a new salt and hash, keeping offline sign-in in step with the new
            // cloud password. Without a saved account or local row this step changes nothing.
            val localResult = changePasswordOnIo(getSavedAccount(), oldPassword, newPassword)
            if (!localResult.success) {
                localAccountStore.findByAccount(getSavedAccount())?.let { local ->
                    val newSalt = ByteArray(16).also { SecureRandom().nextBytes(it) }.joinToString("") { "%02x".format(it) }
                    localAccountStore.insert(local.copy(passwordHash = sha256(newSalt + newPassword), salt = newSalt))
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
            errorResult(networkErrorMessage(e))
        }
    }

    suspend fun deleteAccount(rawPassword: String): AuthResult = withContext(Dispatchers.IO) {
        if (rawPassword.isEmpty()) return@withContext errorResult("请输入登录密码")

        try {
            ensureValidAccessToken()
        } catch (e: AuthExpiredException) {
            return@withContext errorResult(e.message ?: "登录已过期，请重新登录")
        } catch (e: IOException) {
            return@withContext errorResult(networkErrorMessage(e))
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
            errorResult(networkErrorMessage(e))
        }
    }

    private suspend fun logoutAndClearLocalDataOnIo() {
        wipeAllLocalData()
    }

    /**
     * The steps run in sequence with no rollback. An exception in the database steps stops the
     * wipe before any preferences are cleared. The default categories are written only after all
     * tables are empty.
     */
    private suspend fun wipeAllLocalData() {
        // 1. 清 Room
        database.clearAllTables()
        // 1.1 重新写入预设分类，保证用户清空数据后默认分类仍然可用
        database
            .categoryDao()
            .upsertAll(CategoryCatalog.toCategories())

        // cloud_tokens is opened through applicationContext; the other files are opened through
        // appContext directly.
        val ctx = appContext

        // 2. user_session
        ctx.getSharedPreferences("user_session", Context.MODE_PRIVATE)
            .edit()
            .clear()
            .apply()

        // 3. tokens 与其他配置
        ctx.applicationContext.getSharedPreferences("cloud_tokens", Context.MODE_PRIVATE)
            .edit()
            .clear()
            .apply()
        ctx.getSharedPreferences("settings", Context.MODE_PRIVATE)
            .edit()
            .clear()
            .apply()
        ctx.getSharedPreferences("ledger_mode", Context.MODE_PRIVATE)
            .edit()
            .clear()
            .apply()
        ctx.getSharedPreferences("cloud_config", Context.MODE_PRIVATE)
            .edit()
            .clear()
            .apply()

        // 4. MemberStatusCache
        memberStatusCache.prefs.edit().clear().apply()

        // 5. sub_categories
        ctx.getSharedPreferences("sub_categories", Context.MODE_PRIVATE)
            .edit()
            .clear()
            .apply()

        // 6. 崩溃日志
        runCatching { CrashLogger.crashLogDir(ctx).deleteRecursively() }
    }

    /**
     * Verifies the old password against the local row and rewrites only that row with a new salt.
     * No cloud call is made here; changePassword runs it once the cloud has accepted the change.
     */
    private suspend fun changePasswordOnIo(account: String, oldPassword: String, newPassword: String): AuthResult {
        val local = localAccountStore.findByAccount(account) ?: return errorResult("账号不存在")
        val expected = local.passwordHash
        val actual = sha256(local.salt + oldPassword)
        if (expected != actual) {
            return errorResult("原密码错误")
        }
        val newSalt = ByteArray(16).also { SecureRandom().nextBytes(it) }.joinToString("") { "%02x".format(it) }
        val updated = local.copy(
            passwordHash = sha256(newSalt + newPassword),
            salt = newSalt
        )
        localAccountStore.insert(updated)
        // The arguments are positional: success, no message, userId, account.
        return AuthResult(true, "", updated.id, updated.account)
    }

    /**
     * Returns an empty string when no one has signed in or after a wipe has cleared user_session.
     */
    fun getSavedAccount(): String {
        return appContext.getSharedPreferences("user_session", Context.MODE_PRIVATE)
            .getString("account", "") ?: ""
    }

    private fun isValidUsername(value: String): Boolean {
        return USERNAME_REGEX.matches(value)
    }

    private fun isValidPassword(value: String): Boolean {
        // Length is counted in UTF-16 chars. isLetter and isDigit accept any Unicode letter or
        // digit, not only ASCII.
        if (value.length !in 8..20) return false
        val hasLetter = value.any { it.isLetter() }
        val hasDigit = value.any { it.isDigit() }
        return hasLetter && hasDigit
    }

    /**
     * Kotlin's toByteArray defaults to UTF-8, and the result is always 64 hex characters.
     */
    private fun sha256(value: String): String {
        val digest = MessageDigest.getInstance("SHA-256")
        val bytes = digest.digest(value.toByteArray())
        // %02x on a negative byte prints its unsigned value, so -1 becomes "ff" and each byte
        // always gives two characters.
        return bytes.joinToString("") { "%02x".format(it) }
    }

    private fun errorResult(message: String): AuthResult {
        return AuthResult(false, message)
    }

    // A missing or blank body gives null, and so does any exception while reading or parsing it.
    private fun parseErrorBody(e: HttpException): CloudErrorBody? = try {
        val raw = e.response()?.errorBody()?.string()
        if (raw != null && raw.isNotBlank()) gson.fromJson(raw, CloudErrorBody::class.java) else null
    } catch (ignored: Exception) {
        null
    }

    /**
     * 从 HTTP 错误的响应体中提取服务端返回的错误消息。
     * 响应体为空、消息为空或解析失败时返回默认消息。
     */
    private fun extractErrorMessage(e: HttpException, default: String): String {
        return try {
            // OkHttp's string() consumes the error body, so this is its only read.
            val errorBody = e.response()?.errorBody()?.string()
            if (!errorBody.isNullOrBlank()) {
                val bodyObj = gson.fromJson(errorBody, CloudErrorBody::class.java)
                val msg = bodyObj?.message
                if (!msg.isNullOrBlank()) msg
                else default
            } else {
                default
            }
        } catch (_: Exception) {
            default
        }
    }

    /**
     * 将 IOException 映射为用户可读的网络错误提示。
     */
    private fun networkErrorMessage(e: IOException): String {
        // UnknownHostException and ConnectException share the no-connection text, and anything
        // else gets the generic network text.
        return when {
            e is SocketTimeoutException -> "网络较慢，请求超时了，请稍后重试"
            e is UnknownHostException -> "网络未连接，请检查网络后重试"
            e is ConnectException -> "网络未连接，请检查网络后重试"
            else -> "网络异常，请检查网络后稍后重试"
        }
    }

    companion object {
        /**
         * Anchored, so the whole name must be 6 to 20 ASCII letters, digits or underscores.
         */
        private val USERNAME_REGEX = Regex("^[A-Za-z0-9_]{6,20}$")
    }
}
