/*
 * Refreshes the ledger detail before reading its invite codes, then shows either the list or, when
 * there are none, the empty view.
 */
package com.galtenor.xiaogou.ui.collab

import android.view.View

internal suspend fun loadCodesUpdate(sheet: InviteManageSheet) {
    // 先刷新账本数据，再读取邀请码列表
    sheet.collabRepository.refreshLedgerDetail(sheet.ledgerId)
    val codes = loadCodesFetch(sheet)
    // An empty result only hides the list, and the adapter keeps its old rows.
    if (codes.isEmpty()) {
        sheet.binding.recyclerInvites.visibility = View.GONE
        sheet.binding.tvInviteHeader.visibility = View.VISIBLE
    } else {
        sheet.binding.recyclerInvites.visibility = View.VISIBLE
        sheet.binding.tvInviteHeader.visibility = View.GONE
        sheet.adapter?.invites = codes
        sheet.adapter?.notifyDataSetChanged()
    }
}
