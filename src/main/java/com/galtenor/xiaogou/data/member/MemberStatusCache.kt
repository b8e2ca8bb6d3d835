/*
 * Caches the member status as JSON in private preferences, stamped with the current user id and
 * write time. readCachedStatus returns it only for that same user, and only while it is fresh or
 * is still an active paid plan.
 */
package com.galtenor.xiaogou.data.member

import android.content.Context
import com.google.gson.Gson
import com.galtenor.xiaogou.data.cloud.MemberPlans
import com.galtenor.xiaogou.data.cloud.MemberStatusData
import com.galtenor.xiaogou.data.cloud.isActiveAt

class MemberStatusCache(private val context: Context) {
    val prefs = context.getSharedPreferences("member_status_cache", Context.MODE_PRIVATE)
    private val gson = Gson()

    fun readCachedStatus(): MemberStatusData? {
        val ts = prefs.getLong("member_status_ts", 0L)
        // A zero timestamp means nothing has been written, so the cache counts as empty.
        if (ts == 0L) return null
        val owner = prefs.getString("member_status_owner", "").orEmpty()
        val currentUser = context.getSharedPreferences("user_session", 0).getString("user_id", "").orEmpty()
        // Status cached under a different user id is never returned.
        if (owner != currentUser) return null
        val raw = prefs.getString("member_status_cache", null) ?: return null
        // Malformed JSON or a null parse result counts as a miss instead of throwing.
        val status = runCatching { gson.fromJson(raw, MemberStatusData::class.java) }.getOrNull() ?: return null
        // 有效的付费状态不受缓存时长限制，其余状态只在 5 分钟内可用
        if (MemberPlans.isPaid(status.plan) && status.isActiveAt() || System.currentTimeMillis() - ts <= 300_000L) {
            return status
        }
        return null
    }

    fun writeCachedStatus(data: MemberStatusData) {
        val currentUser = context.getSharedPreferences("user_session", 0).getString("user_id", "").orEmpty()
        // All three keys go in one edit, so they are stored together.
        prefs.edit()
            .putString("member_status_cache", gson.toJson(data))
            .putString("member_status_owner", currentUser)
            .putLong("member_status_ts", System.currentTimeMillis())
            .apply()
    }

}
