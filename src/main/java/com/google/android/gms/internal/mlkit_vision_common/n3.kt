package com.google.android.gms.internal.mlkit_vision_common

import android.content.Context
import android.content.Intent

/** Intent for the ledger screen (ui.collab.LedgerManageActivity), carrying a join code when one is given. */
object n3 {
    @JvmStatic
    fun a(context: Context, joinCode: String?): Intent {
        val intent = Intent().setClassName(context, "com.galtenor.xiaogou.ui.collab.LedgerManageActivity")
        if (!joinCode.isNullOrBlank()) intent.putExtra("extra_join_code", joinCode)
        return intent
    }
}
