/*
 * Writes a new maxUses for this ledger's invite. On failure it shows an error toast and stops; on
 * success it reloads the stats the same way loadInviteStats does and confirms with a toast.
 */
package com.galtenor.xiaogou.ui.collab

/** 把新 maxUses 写回仓库,成功时重新载入统计文字。 */
internal suspend fun InviteCodeSheet.updateUses(target: Int) {
    val ok = collabRepository.updateInviteMaxUses(ledgerId, code, target)
    // A false result returns early, so maxUses and usedCount keep their old values.
    if (!ok) {
        android.widget.Toast.makeText(
            requireContext(),
            "更新失败，请检查网络后稍后再试",
            android.widget.Toast.LENGTH_SHORT,
        ).show()
        return
    }
    // 重新读最新值填统计,不关 sheet。
    val invite = collabRepository.inviteDao.getInvite(code)
    if (invite != null) {
        maxUses = invite.maxUses
        usedCount = invite.usedCount
        refreshViews()
    }
    android.widget.Toast.makeText(
        requireContext(),
        "扫描次数已更新",
        android.widget.Toast.LENGTH_SHORT,
    ).show()
}
