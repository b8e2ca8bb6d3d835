/*
 * A function object the color-picker dialog calls with name, description and color. It hands them
 * to LedgerManageActivity.createLedgerAndInvite (create, invite code, switch to the ledger).
 */
package com.galtenor.xiaogou.ui.collab

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

class LedgerCreateCallback(private val activity: LedgerManageActivity) : (String, String, String) -> Unit {
    override fun invoke(name: String, desc: String, color: String) {
        activity.lifecycleScope.launch { activity.createLedgerAndInvite(name, desc, color) }
    }
}
