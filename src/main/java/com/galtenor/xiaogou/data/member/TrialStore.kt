/*
 * Reads a trial expiry from private preferences, tied to the owner id saved with it.
 */
package com.galtenor.xiaogou.data.member

import android.content.Context

class TrialStore(context: Context) {
    val prefs = context.getSharedPreferences("member_trial", Context.MODE_PRIVATE)

    fun getTrialExpiry(ownerId: String): Long {
        if (ownerId.isBlank()) return 0L
        val saved = prefs.getString("trial_owner", "").orEmpty()
        if (saved != ownerId) return 0L
        val expiry = prefs.getLong("trial_expires_at", 0L)
        // An expired or unset trial returns 0, the same as a blank or mismatched owner.
        return if (expiry > System.currentTimeMillis()) expiry else 0L
    }

}
