/*
 * Keeps a short-lived buffer of captured payments in the xiaogou_pending_payment preferences,
 * stored as a JSON array under key list with one-letter fields. loadPending is the only read path:
 * it parses the array or migrates the older per-key layout, drops entries older than three hours,
 * sorts them newest first and rewrites the buffer when anything changed. savePending is the only
 * writer, and removePending reads through loadPending, so every removal also applies the expiry
 * cleanup.
 */
package com.galtenor.xiaogou.util

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject

/**
 * 待入账流水的持久化存取。
 *
 * 支持多条待入账。旧版单对象格式（只存 1 条）会在读取时由
 * [PendingPaymentStore.loadPending] 自动迁移并重新落盘为新格式（新 key="list"），
 * 旧 key 随之清除。超过 3 小时的条目会被丢弃。
 */
object PendingPaymentStore {

    /** 常见支付来源（含空串） */
    val knownSources = listOf(
        "", "支付宝", "微信", "微信支付", "云闪付", "财付通",
        "银联", "招商银行", "招商银行信用卡", "掌上生活",
        "信用卡", "银行卡", "账户"
    )

    /**
     * 全部未过期的待入账缓冲（按时间从新到旧）。
     * 兼容旧版单对象格式：若发现旧格式缓冲，自动迁移为新格式并清除旧 key。
     */
    fun loadPending(context: Context): List<PendingPayment> {
        val prefs = context.applicationContext
            .getSharedPreferences("xiaogou_pending_payment", Context.MODE_PRIVATE)
        val list = mutableListOf<PendingPayment>()

        var loadedFromLegacy = false

        // 1) 新格式：JSONArray（key="list"）
        val jsonStr = prefs.getString("list", null)
        if (!jsonStr.isNullOrBlank()) {
            // A parse failure ends the loop silently and keeps the entries read before it. The
            // array is rewritten only if expiry then drops something.
            runCatching {
                val arr = JSONArray(jsonStr)
                for (i in 0 until arr.length()) {
                    val o = arr.optJSONObject(i) ?: continue
                    val a = o.optDouble("a", 0.0)
                    val t = o.optLong("t", 0L)
                    // Entries with a non-positive amount or timestamp are skipped. The optDouble
                    // and optLong defaults send entries that lack those fields here as well.
                    if (a <= 0.0 || t <= 0L) continue
                    list.add(
                        PendingPayment(
                            amount = a,
                            merchant = o.optString("m"),
                            source = o.optString("s"),
                            rawText = o.optString("r"),
                            timeMs = t,
                            type = o.optString("y", "expense")
                        )
                    )
                }
            }
        } else {
            // 2) 旧版单对象格式：逐键读取 -> 迁移为新格式 -> 回写 -> 清除旧 key
            val amount = prefs.getString("amount", null)?.toDoubleOrNull()
            val time = prefs.getLong("time", 0L)
            if (amount != null && amount > 0 && time > 0) {
                list.add(
                    PendingPayment(
                        amount = amount,
                        merchant = prefs.getString("merchant", "") ?: "",
                        source = prefs.getString("source", "") ?: "",
                        rawText = prefs.getString("raw", "") ?: "",
                        timeMs = time,
                        type = prefs.getString("type", "expense") ?: "expense"
                    )
                )
                // clear() wipes every key in this preferences file, not only the legacy ones. The
                // flag below makes savePending write the list back afterwards.
                prefs.edit().clear().apply()
                loadedFromLegacy = true
            }
        }

        val now = System.currentTimeMillis()
        // 3 小时过期
        val valid = list.filter { now - it.timeMs <= 10_800_000L }
            .sortedByDescending { it.timeMs }
        // 回写新格式：从旧格式迁移、或本次用 TTL 过滤过（有条目被丢弃）都需要清理 list 缓冲
        if (loadedFromLegacy || valid.size != list.size) savePending(context, valid)
        return valid
    }

    /**
     * Returns the newest entry, because loadPending sorts by descending time, or null when the
     * buffer is empty.
     */
    fun firstPending(context: Context): PendingPayment? = loadPending(context).firstOrNull()

    /** 判断来源是否为空、常见预设之一或银行类来源 */
    fun isKnownSource(source: String): Boolean {
        val s = source.trim()
        // An empty or whitespace-only source counts as known. Beyond the listed names, any
        // bank-like suffix or card keyword also matches.
        if (s.isBlank()) return true
        return knownSources.any { it == s } ||
            s.endsWith("银行") || s.contains("信用卡") || s.contains("银行卡")
    }

    fun savePending(context: Context, list: List<PendingPayment>) {
        val arr = JSONArray()
        for (p in list) {
            arr.put(
                JSONObject()
                    .put("a", p.amount)
                    .put("m", p.merchant)
                    .put("s", p.source)
                    .put("r", p.rawText.take(300))
                    .put("t", p.timeMs)
                    .put("y", p.type)
            )
        }
        context.applicationContext
            .getSharedPreferences("xiaogou_pending_payment", Context.MODE_PRIVATE)
            .edit().putString("list", arr.toString()).apply()
    }

    /** 从缓冲中移除指定 timeMs 的条目（处理或丢弃时调用） */
    fun removePending(context: Context, timeMs: Long) {
        // Every entry with this exact timeMs is dropped, so two payments stamped in the same
        // millisecond are removed together.
        val remaining = loadPending(context).filterNot { it.timeMs == timeMs }
        savePending(context, remaining)
    }
}
