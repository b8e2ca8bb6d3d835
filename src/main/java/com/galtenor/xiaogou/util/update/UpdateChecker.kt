/*
 * Fetches a remote JSON descriptor over HTTP and returns an Info only when it names a positive
 * version code above the installed one that the user has not chosen to skip. check wraps
 * checkOrThrow and turns any exception into null. checkOrThrow runs on the IO dispatcher and reads
 * the skipped code from the "settings" preferences that UpdateClickListener writes.
 */
package com.galtenor.xiaogou.util.update

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import com.galtenor.xiaogou.data.cloud.CloudConfig
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

object UpdateChecker {

    /** 异常静默，失败时返回 null */
    suspend fun check(context: Context, force: Boolean): Info? = try {
        checkOrThrow(context, force)
    } catch (e: Exception) {
        null
    }

    /**
     * 核心检查逻辑。force=true 跳过冷却判断；
     * 异常向上抛出，由调用方处理。
     */
    suspend fun checkOrThrow(context: Context, force: Boolean): Info? =
        withContext(Dispatchers.IO) {
            val prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE)
            val now = System.currentTimeMillis()
            // 冷却间隔为 0：自动检查仅在系统时间回拨时跳过；手动检查不受限制
            if (!force &&
                now - prefs.getLong("update_last_check_at", 0L) < 0L
            ) return@withContext null
            // The stamp is saved before the request, so a check that later fails or finds nothing
            // still counts as done.
            prefs.edit().putLong("update_last_check_at", now).apply()

            // Whole minutes keep the query the same for a minute: now = 125_000 gives 2.
            val cache = now / 60_000 // 分钟级防缓存
            val conn = (URL(CloudConfig.url(context, "https://updates.example/app/update.json?t=" + cache))
                .openConnection() as HttpURLConnection).apply {
                connectTimeout = 6000
                readTimeout = 6000
                requestMethod = "GET"
                setRequestProperty("Cache-Control", "no-cache")
                setRequestProperty("User-Agent", "xiaogou-android")
            }
            // An HTTP error status makes inputStream throw, and the exception goes up to the
            // caller.
            val body = conn.inputStream.bufferedReader().use { it.readText() }
            conn.disconnect()

            val json = JSONObject(body)
            val remoteCode = json.optInt("versionCode")
            val apkUrl = json.optString("apkUrl")
            // Missing fields read as 0 or an empty string, so an incomplete descriptor yields
            // null.
            if (remoteCode <= 0 || apkUrl.isBlank()) return@withContext null

            val current = try {
                @Suppress("DEPRECATION")
                val pkg = context.packageManager.getPackageInfo(context.packageName, 0)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) pkg.longVersionCode
                else pkg.versionCode.toLong()
            } catch (e: PackageManager.NameNotFoundException) {
                // When the version can't be read, current is 0 and any positive remote code counts
                // as newer.
                0L
            }
            if (remoteCode <= current) return@withContext null

            val ignored = prefs.getInt("update_ignored_version_code", 0)
            // The default 0 never matches here, because remoteCode is already above 0.
            if (remoteCode == ignored) return@withContext null

            Info(
                versionCode = remoteCode,
                versionName = json.optString("versionName"),
                apkUrl = apkUrl,
                changelog = json.optString("changelog"),
                force = json.optBoolean("force", false)
            )
        }
}
