/*
 * Remembers which category, note and type were last chosen for a merchant, kept as one JSON map in
 * shared preferences keyed by the normalized merchant name. rememberMerchant loads the map,
 * updates one entry and writes the whole map back. findMemorized loads the map and tries an exact
 * key first, then a substring match on the merchant, then a substring match on the raw text. Each
 * entry uses short fields: c category, n note, t update time, h save count, y type.
 */
package com.galtenor.xiaogou.util

import android.content.Context
import org.json.JSONObject
import java.util.Locale

object MerchantMemory {
    val paymentChannels = listOf(
        "支付宝", "微信", "微信支付", "财付通", "银联", "云闪付", "银行",
        "信用卡", "储蓄卡", "借记卡", "快捷支付", "零钱", "京东支付",
        "美团支付", "抖音支付", "花呗", "借呗"
    )

    /**
     * Lowercases with Locale.ROOT so the result does not depend on the device locale, and strips
     * whitespace plus common ASCII and full-width punctuation; e.g. " 美团-外卖（北京） " becomes
     * "美团外卖北京".
     */
    fun normalize(raw: String): String {
        return raw.trim()
            .lowercase(Locale.ROOT)
            .replace(Regex("[\\s·\\-—_()（）\\[\\]【】:：,，.。|/\\\\]"), "")
    }

    /**
     * Blank names count as channels. A name also matches if it starts with a channel and adds at
     * most two characters: "微信红包" (4 ≤ 2+2) matches "微信", while "银行卡还款" (5 > 4) does not match
     * "银行".
     */
    fun isPaymentChannel(merchant: String): Boolean {
        val n = normalize(merchant)
        if (n.isBlank()) return true
        return paymentChannels.any { ch ->
            val p = normalize(ch)
            n == p || (n.startsWith(p) && n.length <= p.length + 2)
        }
    }

    fun findMemorized(ctx: Context, merchant: String, rawText: String, type: String): Memory? {
        val m = normalize(merchant)
        val r = normalize(rawText)
        // Needs at least two normalized characters in the merchant or the raw text.
        if (m.length < 2 && r.length < 2) return null
        val mem = loadMemory(ctx)
        if (mem.isEmpty()) return null
        // Only entries of the requested type are candidates; an entry without y counts as expense.
        val candidates = mem.entries.filter { it.value.optString("y", "expense") == type }
        if (m.length >= 2) {
            candidates.firstOrNull { it.key == m }?.let { return toSuggestion(it.key, it.value) }
        }
        if (m.length >= 2) {
            // Matches substrings in either direction and skips channel keys; ties go to the most
            // recently updated entry, and a missing t counts as 0.
            val byMerchant = candidates.filter { entry ->
                entry.key.length >= 2 && !isPaymentChannel(entry.key) &&
                    (m.contains(entry.key) || entry.key.contains(m))
            }.maxByOrNull { it.value.optLong("t", 0L) }
            byMerchant?.let { return toSuggestion(it.key, it.value) }
        }
        if (r.length >= 2) {
            // As a fallback, scans the raw text for any stored key and again prefers the latest
            // update.
            val byRaw = candidates.filter { entry ->
                entry.key.length >= 2 && r.contains(entry.key)
            }.maxByOrNull { it.value.optLong("t", 0L) }
            byRaw?.let { return toSuggestion(it.key, it.value) }
        }
        return null
    }

    fun toSuggestion(merchantKey: String, obj: JSONObject): Memory? {
        val id = obj.optString("c", "")
        // A null here also ends findMemorized at this entry, because the caller returns this
        // result instead of trying the next match.
        if (id.isBlank() || CategoryCatalog.isHidden(id)) return null
        return Memory(
            merchantKey = merchantKey,
            categoryId = id,
            note = obj.optString("n", ""),
            type = obj.optString("y", "expense"),
            hits = obj.optInt("h", 0),
            lastUsedAt = obj.optLong("t", 0L)
        )
    }

    fun loadMemory(ctx: Context): Map<String, JSONObject> {
        val raw = ctx.getSharedPreferences("merchant_memory", Context.MODE_PRIVATE)
            .getString("map", null) ?: return emptyMap()
        // A missing value or bad JSON yields an empty map, so the next save overwrites the corrupt
        // store.
        return try {
            val o = JSONObject(raw)
            val out = mutableMapOf<String, JSONObject>()
            val keys = o.keys()
            while (keys.hasNext()) {
                val k = keys.next()
                out[k] = o.getJSONObject(k)
            }
            out
        } catch (_: Exception) { emptyMap() }
    }

    fun saveMemory(ctx: Context, map: Map<String, JSONObject>) {
        val o = JSONObject()
        for ((k, v) in map) o.put(k, v)
        // Replaces the whole stored map; apply() writes asynchronously.
        ctx.getSharedPreferences("merchant_memory", Context.MODE_PRIVATE)
            .edit().putString("map", o.toString()).apply()
    }

    /**
     * Serializes the load-modify-save cycle within the process so that two concurrent saves cannot
     * drop each other's update.
     */
    @Synchronized
    fun rememberMerchant(
        ctx: Context,
        merchant: String,
        categoryId: String,
        note: String,
        type: String
    ) {
        val key = normalize(merchant)
        if (key.length < 2 || isPaymentChannel(merchant) || categoryId.isBlank()) return
        // Only remembers a category that is currently visible for this type.
        if (CategoryCatalog.getVisibleCategories(type).none { it.id == categoryId }) return
        val mem = loadMemory(ctx).toMutableMap()
        val prev = mem[key]
        // h counts the saves for this key and starts at 1.
        val count = (prev?.optInt("h", 0) ?: 0) + 1
        // Notes are trimmed and capped at 40 characters.
        val limitedNote = note.trim().take(40)
        mem[key] = org.json.JSONObject().apply {
            put("c", categoryId)
            put("n", limitedNote)
            put("t", System.currentTimeMillis())
            put("h", count)
            put("y", type)
        }
        // Drop the least recently updated entries beyond the cap
        while (mem.size > 300) {
            val oldest = mem.minByOrNull { it.value.optLong("t", 0L) } ?: break
            mem.remove(oldest.key)
        }
        saveMemory(ctx, mem)
    }
}
