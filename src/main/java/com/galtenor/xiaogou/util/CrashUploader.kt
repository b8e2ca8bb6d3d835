/*
 * Sends the crash logs CrashLogger keeps on this device to the cloud (POST crash/upload, moved to
 * the base_url host when cloud_config sets one) and deletes each log the server accepts. A failed
 * upload keeps the file for the next attempt.
 */
package com.galtenor.xiaogou.util

import android.content.Context
import com.galtenor.xiaogou.data.cloud.CloudConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

object CrashUploader {
    const val UPLOAD_URL = "https://api.example/crash/upload"
    /** 本次运行内再次上传的间隔 */
    const val RETRY_DELAY_MS = 10 * 60 * 1000L

    val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    private val lock = Mutex()
    private val client by lazy { OkHttpClient() }

    fun uploadPendingLogs(context: Context) {
        scope.launch { upload(context) }
    }

    /** Returns how many logs the server accepted. */
    suspend fun upload(context: Context): Int = lock.withLock {
        var sent = 0
        for (file in CrashLogger.listCrashLogs(context)) {
            val body = JSONObject().put("deviceId", CloudConfig.deviceId(context))
                .put("name", file.name).put("log", file.readText()).toString()
            val request = Request.Builder().url(CloudConfig.url(context, UPLOAD_URL))
                .post(body.toRequestBody("application/json; charset=utf-8".toMediaType())).build()
            val ok = runCatching { client.newCall(request).execute().use { it.isSuccessful } }.getOrDefault(false)
            if (!ok) break
            file.delete()
            sent++
        }
        sent
    }
}

/** 启动后隔一段时间再上传一次，收走本次运行中记下的日志 */
suspend fun scheduleCrashUpload(context: Context) {
    delay(CrashUploader.RETRY_DELAY_MS)
    CrashUploader.upload(context)
}
