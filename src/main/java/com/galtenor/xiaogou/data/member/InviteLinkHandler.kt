/*
 * Accepts invite deep links, checks their code and ledger parameters, and stores valid values with
 * save times in the invite_link preferences; the getters later read them back and expire them.
 * Every write goes through persistInvite and putPendingLedger, so stored values are always
 * trimmed, uppercased and matched against the six-character pattern. A code lives up to 7 days and
 * a ledger up to 24 hours, each timed separately.
 */
package com.galtenor.xiaogou.data.member

import android.content.Intent
import android.content.SharedPreferences

import com.galtenor.xiaogou.MainActivity
import androidx.appcompat.app.AppCompatActivity

import java.util.Locale

object InviteLinkHandler {
    private val ALLOWED_HOSTS = setOf(
        "app-invite.example",
        "app-invite-short.example"
    )
    val CODE_REGEX = Regex("^[A-HJ-NP-Z2-9]{6}$")

    fun getPendingCode(activity: MainActivity): String? {
        val prefs = activity.getSharedPreferences("invite_link", 0)
        val code = prefs.getString("pending_code", null)?.trim().orEmpty()
        if (code.isBlank()) return null
        val savedAt = prefs.getLong("pending_saved_at", 0L)
        // A zero save time never expires. Expiring the code also drops any pending ledger.
        if (savedAt > 0L && System.currentTimeMillis() - savedAt > 7L * 24 * 60 * 60 * 1000) {
            activity.getSharedPreferences("invite_link", 0)
                .edit()
                .remove("pending_code")
                .remove("pending_saved_at")
                .remove("pending_ledger")
                .remove("pending_ledger_saved_at")
                .apply()
            return null
        }
        return code
    }

    fun getPendingLedger(activity: MainActivity): String? {
        val prefs = activity.getSharedPreferences("invite_link", 0)
        val ledger = prefs.getString("pending_ledger", null)?.trim().orEmpty()
        if (ledger.isBlank()) return null
        val savedAt = prefs.getLong("pending_ledger_saved_at", 0L)
        // The ledger expires on its own timestamp and leaves the code untouched.
        if (savedAt > 0L && System.currentTimeMillis() - savedAt > 24L * 60 * 60 * 1000) {
            activity.getSharedPreferences("invite_link", 0)
                .edit()
                .remove("pending_ledger")
                .remove("pending_ledger_saved_at")
                .apply()
            return null
        }
        return ledger
    }

    fun handleDeepLink(activity: AppCompatActivity, intent: Intent?): Boolean {
        val data = intent?.data ?: return false
        val scheme = data.scheme?.lowercase().orEmpty()
        val isDeepSchemeLink = scheme == "http" || scheme == "https"
        val isCustomSchemeLink = scheme == "xiaogou"
        if (!isDeepSchemeLink && !isCustomSchemeLink) return false
        // Web links must come from an allowed host, while the custom scheme accepts any host.
        if (isDeepSchemeLink && data.host?.lowercase() !in ALLOWED_HOSTS) return false
        // Normalised before it is checked, so a lowercase code such as ab3cd9 passes as AB3CD9.
        val code = data.getQueryParameter("code").orEmpty().trim().uppercase(Locale.ROOT)
        val ledger = data.getQueryParameter("ledger").orEmpty().trim().uppercase(Locale.ROOT)
        val codeValid = code.matches(CODE_REGEX)
        val ledgerValid = ledger.matches(CODE_REGEX)
        if (!codeValid && !ledgerValid) return false
        // A valid code is stored together with the ledger only if the ledger also passed.
        // Otherwise a valid ledger is stored alone, and any pending code stays in place.
        if (codeValid) {
            val ledgerNormalized = if (ledger.matches(CODE_REGEX)) ledger else null
            persistInvite(activity, code, ledgerNormalized)
        } else if (ledgerValid) {
            persistInvite(activity, null, ledger)
        }
        return true
    }

    private fun persistInvite(activity: AppCompatActivity, code: String?, ledger: String?) {
        val editor = activity.getSharedPreferences("invite_link", 0).edit()
        if (!code.isNullOrBlank()) {
            val normalizedCode = code.trim().uppercase(Locale.ROOT)
            if (normalizedCode.matches(CODE_REGEX)) {
                editor.putString("pending_code", normalizedCode)
                    .putLong("pending_saved_at", System.currentTimeMillis())
            }
        }
        putPendingLedger(editor, ledger)
        editor.apply()
    }

    /**
     * Writes into the caller's editor without applying it. An invalid or null ledger writes
     * nothing.
     */
    fun putPendingLedger(editor: SharedPreferences.Editor, ledger: String?) {
        val normalizedLedger = ledger?.trim()?.uppercase(Locale.ROOT).orEmpty()
        if (normalizedLedger.matches(CODE_REGEX)) {
            editor.putString("pending_ledger", normalizedLedger)
                .putLong("pending_ledger_saved_at", System.currentTimeMillis())
        }
    }
}
