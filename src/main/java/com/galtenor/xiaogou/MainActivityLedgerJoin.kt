package com.galtenor.xiaogou

import android.content.Context
import android.content.Intent
import com.galtenor.xiaogou.ui.collab.LedgerManageActivity

/** The join button of MainActivity's ledger-invite prompts (action 4 of MainActivityInviteListener, which stays out of the build). */
object MainActivityLedgerJoin {
    fun onClick(activity: MainActivity, joinCode: String?) {
        activity.getSharedPreferences("invite_link", Context.MODE_PRIVATE).edit()
            .remove("pending_ledger")
            .remove("pending_ledger_saved_at")
            .apply()
        val intent = Intent(activity, LedgerManageActivity::class.java)
        if (!joinCode.isNullOrBlank()) intent.putExtra("extra_join_code", joinCode)
        activity.startActivity(intent)
    }
}
