/*
 * Reads the active accounts once; fewer than two closes the sheet with a hint, otherwise distinct
 * source and target accounts are preselected.
 */
package com.galtenor.xiaogou.ui.capital

import android.widget.Toast
import com.galtenor.xiaogou.R
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.first

internal suspend fun TransferSheet.loadAccounts() {
    val result = runCatching {
        accountRepository.observeActiveAccounts().first()
    }
    val data = result.getOrElse { error ->
        if (error is CancellationException) throw error
        Toast.makeText(requireContext(), error.localizedMessage ?: error.toString(), Toast.LENGTH_SHORT).show()
        dismiss()
        return
    }
    accounts = data
    if (data.size < 2) {
        Toast.makeText(requireContext(), R.string.no_account_hint, Toast.LENGTH_SHORT).show()
        dismiss()
        return
    }
    fromAccountId = data[0].id
    // Target is the first account whose id differs from the source, or 0 if none does.
    toAccountId = data.firstOrNull { it.id != fromAccountId }?.id ?: 0L
    updateAccountLabels()
}
