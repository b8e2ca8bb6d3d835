/*
 * Collects invite-funnel events. track() counts each event, writes a valid one to the front of a
 * JSON queue in SharedPreferences, and starts flush(). flush() then sends the queue to the
 * uploader in batches of 20 on an IO coroutine. Items leave the queue only after their batch is
 * accepted. Every change to the queue's contents happens under queueLock. The flushing flag lets
 * only one upload loop run at a time, and a failed upload is retried with a growing delay.
 */
package com.galtenor.xiaogou.util

import android.content.Context
import android.provider.Settings
import android.util.Log
import com.google.gson.Gson
import com.galtenor.xiaogou.data.cloud.TrackEventItem
import com.galtenor.xiaogou.data.cloud.TrackResultData
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 裂变漏斗埋点。
 * 事件积攒到 SharedPreferences 队列，由 flush() 批量上报；
 * 同时打一行 logcat（标签 InviteTrack）方便快速看。
 */
typealias Analytics = InviteMetrics
typealias EventTracker = InviteMetrics

object InviteMetrics {

    private val gson = Gson()
    /**
     * SupervisorJob keeps one failed upload coroutine from cancelling the scope, so later flushes
     * can still launch.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val queueLock = Any()
    /**
     * Names of 1 to 64 letters, digits or underscores get queued; any other name is only logged
     * and counted.
     */
    private val EVENT_NAME_PATTERN = Regex("^[A-Za-z0-9_]{1,64}$")
    /**
     * flush() returns at once while this is null, so events pile up in the queue until the
     * uploader is set.
     */
    @Volatile var uploader: (suspend (List<TrackEventItem>) -> TrackResultData)? = null
    /**
     * Stays true from launch until the loop finishes or gives up, so a second flush() during an
     * upload returns without doing anything.
     */
    @Volatile private var flushing: Boolean = false

    @JvmStatic fun track(context: Context, event: String, detail: String? = null) {
        val appContext = context.applicationContext
        // 以 agreed_version >= 3 为采集前置。
        if (appContext.getSharedPreferences("privacy_consent", Context.MODE_PRIVATE)
                .getInt("agreed_version", 0) < 3) return
        val line = if (detail.isNullOrBlank()) event else "$event | $detail"
        Log.i("InviteTrack", line)
        // Counting happens before the name check, so even names that are never queued still get a
        // count.
        bump(appContext, event)

        if (!EVENT_NAME_PATTERN.matches(event)) return

        val item = TrackEventItem(
            eventId = UUID.randomUUID().toString(),
            event = event,
            variant = getOrAssignVariant(appContext),
            extra = (detail ?: "").take(1024),
            clientTs = System.currentTimeMillis(),
            appVersion = "2.9.3",
        )

        synchronized(queueLock) {
            // The newest event goes first, so the 200-item cap drops the oldest ones: 200 queued
            // plus 1 new makes 201, and the last, oldest item is cut.
            val list = listOf(item) + loadQueue(appContext)
            val trimmed = if (list.size > 200) list.take(200) else list
            appContext.getSharedPreferences("invite_metrics", Context.MODE_PRIVATE)
                .edit()
                .putString("track_queue", gson.toJson(trimmed))
                .apply()
        }
        flush(appContext, 0)
    }

    fun log(context: Context, event: String, detail: String? = null) = track(context, event, detail)

    /**
     * attempt counts retries starting at 0. Outside callers pass 0.
     */
    fun flush(context: Context, attempt: Int) {
        val call = uploader ?: return
        synchronized(queueLock) {
            if (flushing) return
            flushing = true
        }
        val appContext = context.applicationContext
        scope.launch {
            try {
                // Fifty rounds of 20 cover up to 1000 items, which is more than the 200 cap. Items
                // added during the upload are sent in the same run.
                repeat(50) {
                    val batch = loadQueue(appContext).take(20)
                    if (batch.isEmpty()) {
                        flushing = false
                        return@launch
                    }
                    val response = call(batch)
                    // Only a batch with nothing accepted and some rejected counts as a failure. If
                    // part of a batch is accepted, the whole batch is removed.
                    if (response.accepted == 0 && response.rejected > 0) {
                        throw IllegalStateException("server rejected ${response.rejected}")
                    }
                    removeUploaded(appContext, batch)
                }
                flushing = false
            } catch (e: Exception) {
                Log.w("InviteTrack", "upload failed: ${e.message}")
                // Attempts 0 to 3 give at most four runs. After the fourth failure the items stay
                // queued until the next track() or flush().
                if (attempt >= 3) {
                    flushing = false
                    return@launch
                }
                // The wait grows by attempt: 2 s after attempt 0, 4 s after 1, 6 s after 2.
                delay(2000L * (attempt + 1))
                // 先清标记，否则重试会被当成正在上报而直接返回
                flushing = false
                flush(appContext, attempt + 1)
            }
        }
    }

    /**
     * The variant is saved on first use, so a device keeps the same group across runs. It is "A"
     * when the hash of ANDROID_ID is even and "B" otherwise.
     */
    internal fun getOrAssignVariant(context: Context): String {
        val prefs = context.getSharedPreferences("invite_ab", Context.MODE_PRIVATE)
        prefs.getString("variant", null)?.let { return it }
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID).orEmpty()
        val variant = if ((androidId.hashCode() and 0x1) == 0) "A" else "B"
        prefs.edit().putString("variant", variant).apply()
        return variant
    }

    // 按事件名自增计数，每个事件名一个键
    private fun bump(context: Context, key: String) {
        val prefs = context.getSharedPreferences("invite_metrics", Context.MODE_PRIVATE)
        val k = "count_" + key
        prefs.edit().putInt(k, prefs.getInt(k, 0) + 1).apply()
    }

    private fun loadQueue(context: Context): List<TrackEventItem> {
        val prefs = context.getSharedPreferences("invite_metrics", Context.MODE_PRIVATE)
        val json = prefs.getString("track_queue", null) ?: return emptyList()
        return try {
            // A queue that fails to parse is treated as empty, and the next write replaces it.
            gson.fromJson(json, Array<TrackEventItem>::class.java)?.toList() ?: emptyList()
        } catch (e: Throwable) {
            emptyList()
        }
    }

    private fun removeUploaded(context: Context, uploaded: List<TrackEventItem>) {
        val uploadedIds = uploaded.map { it.eventId }.toSet()
        synchronized(queueLock) {
            // Removal goes by eventId and rereads the queue under the lock, so events added while
            // the batch was uploading are kept.
            val remaining = loadQueue(context).filterNot { uploadedIds.contains(it.eventId) }
            context.getSharedPreferences("invite_metrics", Context.MODE_PRIVATE)
                .edit()
                .putString("track_queue", gson.toJson(remaining))
                .apply()
        }
    }
}
