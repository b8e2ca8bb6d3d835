/*
 * A function object the color-picker dialog calls with name, description and color. It creates a
 * ledger owned by the current member, switches the app into collab mode for that ledger and
 * member, and closes the screen.
 */
package com.galtenor.xiaogou.ui.collab

import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.galtenor.xiaogou.data.collab.LedgerModeStore
import kotlinx.coroutines.launch

class LedgerCreateCallback(private val activity: LedgerManageActivity) : (String, String, String) -> Unit {
    override fun invoke(name: String, desc: String, color: String) {
        activity.lifecycleScope.launch {
            val me = activity.getCurrentMember()
            // Without a current member there is no owner id, so nothing is created and the screen
            // stays open.
            if (me == null) {
                Toast.makeText(activity, "加载账本信息失败", Toast.LENGTH_SHORT).show()
                return@launch
            }
            val ledger = activity.collabRepository.createLedger(name, desc, color, me.id, me.name, me.avatar)
            Toast.makeText(activity, "创建成功", Toast.LENGTH_SHORT).show()
            LedgerModeStore.enterCollabMode(ledger.id, me.id)
            activity.finish()
        }
    }
}
