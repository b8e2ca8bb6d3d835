package com.google.android.gms.internal.mlkit_vision_common

import android.content.Context
import com.galtenor.xiaogou.ui.statistics.Config
import org.json.JSONArray
import org.json.JSONObject

/** Per-ledger member groups and goals (ui.statistics.Config), kept as JSON in preferences. */
object q3 {
    private const val PREFS = "recorder_groups"

    @JvmStatic
    fun b(context: Context, ledgerId: String): Config {
        val raw = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(ledgerId, null)
            ?: return Config()
        val json = JSONObject(raw)
        val groups = json.optJSONArray("groups") ?: JSONArray()
        return Config(
            groups = List(groups.length()) { groups.getString(it) },
            memberGroups = readMap(json.optJSONObject("memberGroups")) { o, k -> o.getString(k) },
            memberGoals = readMap(json.optJSONObject("memberGoals")) { o, k -> o.getDouble(k) },
            familySurplusGoal = json.optDouble("familySurplusGoal", 0.0),
        )
    }

    @JvmStatic
    fun c(context: Context, ledgerId: String, config: Config) {
        val json = JSONObject()
            .put("groups", JSONArray(config.groups))
            .put("memberGroups", JSONObject(config.memberGroups))
            .put("memberGoals", JSONObject(config.memberGoals))
            .put("familySurplusGoal", config.familySurplusGoal)
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(ledgerId, json.toString()).apply()
    }

    /** Adds a group; false when a group of that name exists. */
    @JvmStatic
    fun a(context: Context, ledgerId: String, name: String): Boolean {
        val config = b(context, ledgerId)
        if (name in config.groups) return false
        c(context, ledgerId, config.copy(groups = config.groups + name))
        return true
    }

    @JvmStatic
    fun d(context: Context, ledgerId: String, amount: Double) {
        c(context, ledgerId, b(context, ledgerId).copy(familySurplusGoal = amount))
    }

    @JvmStatic
    fun e(context: Context, ledgerId: String, memberId: String, amount: Double) {
        val config = b(context, ledgerId)
        val goals = if (amount > 0) config.memberGoals + (memberId to amount) else config.memberGoals - memberId
        c(context, ledgerId, config.copy(memberGoals = goals))
    }

    /** Puts a member in a group, or out of every group when [group] is null. */
    @JvmStatic
    fun f(context: Context, ledgerId: String, memberId: String, group: String?) {
        val config = b(context, ledgerId)
        val groups = if (group == null) config.memberGroups - memberId else config.memberGroups + (memberId to group)
        c(context, ledgerId, config.copy(memberGroups = groups))
    }

    private fun <T> readMap(json: JSONObject?, get: (JSONObject, String) -> T): Map<String, T> =
        json?.keys()?.asSequence()?.associate { it to get(json, it) } ?: emptyMap()
}
