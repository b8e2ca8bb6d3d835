/*
 * Styles the two filter chips from the selected creator: "mine" is active when the selection
 * equals the current user, and the creator chip is active only with no selection.
 */
package com.galtenor.xiaogou.ui.home

import com.galtenor.xiaogou.data.collab.LedgerModeStore
import com.galtenor.xiaogou.util.AppUtils
import kotlinx.coroutines.flow.first

internal suspend fun HomeFragment.updateCreatorFilterChip() {
    val selectedUserId = viewModel.selectedCreatorId.value
    val myUserId = LedgerModeStore.userId

    // If both ids are null, the mine chip is highlighted too.
    setChipStyle(binding!!.chipMine, selectedUserId == myUserId)

    if (selectedUserId == null) {
        binding!!.chipCreator.text = "全部成员"
        setChipStyle(binding!!.chipCreator, true)
    } else if (selectedUserId == myUserId) {
        binding!!.chipCreator.text = "全部成员"
        setChipStyle(binding!!.chipCreator, false)
    } else {
        val ledgerId = LedgerModeStore.ledgerIdFlow.value
        // Takes one snapshot of the member list; a member not in it is shown with the fallback
        // label.
        val members = collabRepository.observeMembers(ledgerId).first()
        val member = members.find { it.userId == selectedUserId }
        val displayName = member?.let {
            AppUtils.getMemberDisplayName(requireContext(), ledgerId, it.userId, it.userName)
        } ?: "未知"

        binding!!.chipCreator.text = "记账人：$displayName"
        setChipStyle(binding!!.chipCreator, false)
    }
}
