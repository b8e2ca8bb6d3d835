/*
 * Reads all invite codes stored for the sheet's ledger from the invite DAO, off the main thread.
 */
package com.galtenor.xiaogou.ui.collab

import com.galtenor.xiaogou.data.collab.CollabInvite
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loadCodesFetch(sheet: InviteManageSheet): List<CollabInvite> = withContext(Dispatchers.IO) {
    sheet.collabRepository.inviteDao.getInvites(sheet.ledgerId)
}
