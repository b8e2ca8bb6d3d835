/*
 * Copies maxUses and usedCount from the stored invite and redraws the views; when no invite
 * matches the code, the fields and views are left unchanged.
 */
package com.galtenor.xiaogou.ui.collab

/** 读取邀请的 maxUses / usedCount 并刷新统计文字。 */
internal suspend fun InviteCodeSheet.loadInviteStats() {
    val invite = collabRepository.inviteDao.getInvite(code)
    if (invite != null) {
        maxUses = invite.maxUses
        usedCount = invite.usedCount
        refreshViews()
    }
}
