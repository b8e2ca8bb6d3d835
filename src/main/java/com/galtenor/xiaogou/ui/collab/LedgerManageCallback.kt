/*
 * Turns one untyped callback into four behaviours chosen by mode: a loaded ledger list is shown,
 * an invite code is handed to the activity for joining, a chosen ledger or null for personal
 * becomes the active ledger before the screen closes, and any other mode opens a menu for one
 * ledger. Each mode casts value to the type it expects, so a mismatched value fails with a cast
 * exception. Menu picks go to LedgerMenuClickListener, along with whether this ledger is the
 * pinned default.
 */
package com.galtenor.xiaogou.ui.collab

import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.galtenor.xiaogou.data.collab.CollabLedger
import com.galtenor.xiaogou.data.collab.LedgerModeManager
import com.galtenor.xiaogou.data.collab.LedgerModeStore
import kotlinx.coroutines.launch

/**
 * 处理 LedgerManageActivity 的 lambda 回调。
 * mode: 0=账本列表加载完成, 1=用邀请码加入, 2=切换账本, 其他=显示账本菜单
 */
class LedgerManageCallback(
    private val activity: LedgerManageActivity,
    private val mode: Int,
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (mode) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val ledgers = value as List<CollabLedger>
                // showLedgers runs as a coroutine in the activity's lifecycleScope, which cancels
                // it if the activity is destroyed first.
                activity.lifecycleScope.launch {
                    activity.updateLedgerList(ledgers)
                }
            }
            1 -> {
                val code = value as String
                activity.joinWithCode(code)
            }
            2 -> {
                // null 表示选择了个人账本
                val ledger = value as CollabLedger?
                if (ledger == null) {
                    LedgerModeStore.switchToPersonal()
                    Toast.makeText(activity, "已切换到 ${LedgerModeStore.personalNameFlow.value}", Toast.LENGTH_SHORT).show()
                } else {
                    LedgerModeStore.switchToCollaborative(ledger.id)
                    Toast.makeText(activity, "已切换到 ${ledger.name}", Toast.LENGTH_SHORT).show()
                }
                activity.finish()
            }
            else -> {
                val ledger = value as CollabLedger
                // The ledger counts as pinned only if a pinned mode exists, that mode is
                // collaborative and its ledger id equals this one. A pinned personal ledger or
                // another pinned ledger leaves it false.
                val pinned = LedgerModeStore.hasPinnedMode() &&
                    LedgerModeStore.getPinnedMode() == LedgerModeManager.Mode.COLLABORATIVE &&
                    LedgerModeStore.getPinnedLedgerId() == ledger.id
                val options = if (pinned) arrayOf("进入账本管理", "取消默认账本") else arrayOf("进入账本管理", "设为默认账本")
                AlertDialog.Builder(activity)
                    .setTitle(ledger.name)
                    .setItems(options, LedgerMenuClickListener(activity, ledger, pinned))
                    .show()
            }
        }
    }
}
