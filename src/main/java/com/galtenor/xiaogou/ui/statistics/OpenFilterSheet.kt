/*
 * Opens the statistics filter bottom sheet from a coroutine on the fragment's lifecycle scope,
 * filled from a one-time snapshot of the view model's filter values and the ledger mode. In
 * collaborative mode the member list comes from the ledger flow and local accounts stay empty;
 * otherwise only the accounts are filled. Applying writes each sheet value back into view model
 * state, and exporting checks the export benefit before building the export data.
 */
package com.galtenor.xiaogou.ui.statistics

import android.content.ContextWrapper
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.galtenor.xiaogou.data.collab.LedgerModeManager
import com.galtenor.xiaogou.data.collab.LedgerModeStore
import com.galtenor.xiaogou.data.member.GateBlock
import com.galtenor.xiaogou.data.member.UnlockedBenefit
import com.galtenor.xiaogou.ui.add.MultiActionLambda
import com.galtenor.xiaogou.ui.member.MemberDialogs
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

internal fun StatisticsFragment.openFilterSheet() {
    lifecycleScope.launch {
        val curCategory = viewModel.categoryFilter.value
        val curKeyword  = viewModel.keywordFilter.value
        val curSearch   = viewModel.searchText.value
        val mode = LedgerModeStore.modeFlow.value
        val isCollab = mode == LedgerModeManager.Mode.COLLABORATIVE
        val members = if (isCollab) {
            val ledgerId = LedgerModeStore.ledgerIdFlow.value
            collabRepository.observeMembers(ledgerId).first()
        } else emptyList()
        val sheet = StatisticsFilterFragment()
        sheet.selectedTypes      = viewModel.selectedCategories.value
        sheet.accounts           = if (isCollab) emptyList() else viewModel.accountRepository.observeActiveAccounts().first()
        sheet.selectedAccountId  = viewModel.accountId.value
        sheet.members            = members
        sheet.selectedMemberId   = viewModel.targetMemberId.value
        sheet.minAmount          = curCategory
        sheet.maxAmount          = curKeyword
        sheet.keyword            = curSearch
        sheet.callback           = StatisticsFilterSheetCallback(this@openFilterSheet)
        sheet.viewModel          = StatisticsSupplier(0, this@openFilterSheet)
        sheet.show(childFragmentManager, "StatFilterSheet")
    }
}

internal fun StatisticsFragment.applyFilters(
    categories: Set<String>, accountId: Long, minAmt: Double?, maxAmt: Double?, keyword: String, memberId: String?
) {
    viewModel.selectedCategories.value = categories
    viewModel.accountId.value = accountId
    viewModel.categoryFilter.value = minAmt
    viewModel.keywordFilter.value = maxAmt
    viewModel.searchText.value = keyword
    viewModel.memberFilter.value = memberId
}

internal fun StatisticsFragment.exportHistory() {
    val ctx = context
    if (ctx != null) {
        val access = if (benefitGate.getBenefits().exportAllCsv) {
            UnlockedBenefit
        } else {
            GateBlock(
                "export_all_csv",
                "\u5168\u90e8\u5386\u53f2\u8d26\u5355\u5bfc\u51fa",
                "\u514d\u8d39\u7528\u6237\u4ec5\u53ef\u5bfc\u51fa\u6700\u8fd1 30 \u5929\uff0c\u4f1a\u5458\u53ef\u5bfc\u51fa\u5168\u90e8"
            )
        }
        if (access is GateBlock) {
            // shouldShowGate decides, per benefit key, whether the upgrade dialog or
            // only a short toast is shown.
            if (benefitGate.shouldShowGate(access.gateId)) {
                MemberDialogs.showPromoDialog(ctx, access)
            } else {
                Toast.makeText(
                    ctx,
                    "\u514d\u8d39\u7528\u6237\u4ec5\u53ef\u5bfc\u51fa\u6700\u8fd1 30 \u5929\uff0c\u4f1a\u5458\u53ef\u5bfc\u51fa\u5168\u90e8",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        Toast.makeText(ctx, 2131952362, Toast.LENGTH_SHORT).show()
        // The context is cast to ContextWrapper, so a context of any other type throws
        // ClassCastException here.
        viewModel.buildExportData(MultiActionLambda(ctx as ContextWrapper, 2, this@exportHistory))
    }
}
