/*
 * Applies each (mode, ledger id, personal name) value from a flow to the fragment's ledger header:
 * title, action button and loading view. Personal mode needs no lookup, while other modes fetch
 * the ledger and the member role from collabRepository before updating.
 */
package com.galtenor.xiaogou.ui.home

import android.view.View

import com.galtenor.xiaogou.data.collab.LedgerModeManager.Mode

import kotlinx.coroutines.flow.FlowCollector

    class ModeTripleCollector(val fragment: HomeFragment) : FlowCollector<Triple<Mode, String, String>> {
        override suspend fun emit(value: Triple<Mode, String, String>) {
            val (mode, ledgerId, personalName) = value
            // 协作模式尚未选定账本时不刷新
            if (mode == Mode.COLLABORATIVE && ledgerId.isBlank()) {
                return
            }
            if (mode == Mode.PERSONAL) {
                // binding must be non-null while collecting, or !! throws.
                fragment.binding!!.ledgerTitle.text =
                    personalName.ifBlank { fragment.getString(2131951949) }
                fragment.binding!!.ledgerActionButton.visibility = View.VISIBLE
                fragment.binding!!.ledgerLoadingView.visibility = View.GONE
                return
            }
            // An unknown ledger leaves the header, loading view included, unchanged.
            val ledger = fragment.collabRepository.getLedger(ledgerId) ?: return
            fragment.binding!!.ledgerTitle.text = ledger.name
            val role = fragment.collabRepository.getMemberRole(ledgerId)
            // With no role recorded, editing is allowed.
            val canEdit = if (role != null) fragment.collabRepository.canEdit(role) else true
            fragment.binding!!.ledgerActionButton.visibility = if (canEdit) View.VISIBLE else View.GONE
            fragment.binding!!.ledgerLoadingView.visibility = View.GONE
            fragment.viewModel.ledgerEvent.j(null)
        }
    }
