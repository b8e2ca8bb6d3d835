/*
 * Revokes a code and shows a toast with the outcome, and only a success reloads the list.
 */
package com.galtenor.xiaogou.ui.collab

import android.widget.Toast
import kotlinx.coroutines.launch

internal suspend fun revokeCodeResult(sheet: InviteManageSheet, code: String) {
    val ok = revokeCodeCheck(sheet, code)
    if (ok) {
        Toast.makeText(sheet.requireContext(), "已撤销", Toast.LENGTH_SHORT).show()
        // The reload is launched, not awaited, so this function returns before the list refresh
        // finishes.
        sheet.scope.launch { loadCodesUpdate(sheet) }
    } else {
        Toast.makeText(sheet.requireContext(), "撤销失败（无权限）", Toast.LENGTH_SHORT).show()
    }
}
