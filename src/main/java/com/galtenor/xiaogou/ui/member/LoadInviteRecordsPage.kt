/*
 * Loads one page of invite records from memberRepo into the activity's invite adapter, either
 * replacing the list when reset is true or appending to it. It then updates the shared paging
 * state (pageIndex, hasMore) and the list, empty-state and footer views. The finally block always
 * clears isLoadingInvites and the refresh spinner, whether the load succeeds or fails.
 */
package com.galtenor.xiaogou.ui.member

import android.view.View

internal suspend fun MemberCenterActivity.loadInviteRecordsPage(reset: Boolean) {
  try {
    val page = memberRepo.listInviteRecords(pageSize = pageSize, offset = pageIndex)
    val records = page.records
    if (reset) {
      inviteAdapter.replaceItems(records)
    } else {
      inviteAdapter.appendItems(records)
    }
    // The next offset is the offset the server returned plus the rows received, so offset 20 with
    // 10 records gives 30.
    pageIndex = page.offset + records.size
    hasMore = page.hasMore
    // Emptiness is judged on the adapter's total, so an empty appended page keeps an existing list
    // visible.
    val hasRecords = inviteAdapter.itemCount > 0
    binding.inviteList.visibility = if (hasRecords) View.VISIBLE else View.GONE
    binding.loadingView.visibility = View.GONE
    binding.emptyText.visibility = if (hasRecords) View.GONE else View.VISIBLE
    binding.emptyText.text = "还没有邀请记录，快去邀请好友吧～"
    updateLoadMoreFooter()
  } catch (e: Exception) {
    if (reset) {
      binding.inviteList.visibility = View.GONE
      binding.emptyText.visibility = View.GONE
      binding.errorText.visibility = View.VISIBLE
      binding.errorText.text = "加载失败，点击重试"
      binding.loadingView.visibility = View.GONE
    } else {
      binding.errorText.visibility = View.VISIBLE
      binding.errorText.text = "加载失败，点击重试"
    }
  } finally {
    isLoadingInvites = false
    binding.refreshLayout.isRefreshing = false
  }
}
