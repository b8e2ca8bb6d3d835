/*
 * Revokes one invite code of the sheet's ledger on the IO dispatcher and returns whether it
 * succeeded.
 */
package com.galtenor.xiaogou.ui.collab

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun revokeCodeCheck(sheet: InviteManageSheet, code: String): Boolean = withContext(Dispatchers.IO) {
    sheet.collabRepository.revokeInviteCode(sheet.ledgerId, code)
}
