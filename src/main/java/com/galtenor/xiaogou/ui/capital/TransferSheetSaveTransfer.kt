/*
 * Creates a transfer between the sheet's selected accounts on its chosen date, closing the sheet
 * on success and otherwise toasting the error message or a generic save-failed text.
 */
package com.galtenor.xiaogou.ui.capital

import android.widget.Toast
import com.galtenor.xiaogou.R

internal suspend fun TransferSheet.saveTransfer(amount: Double, fee: Double, note: String) {
    runCatching {
        transferRepository.create(fromAccountId, toAccountId, amount, fee, selectedDate, note)
    }.onSuccess {
        Toast.makeText(requireContext(), R.string.transfer_added, Toast.LENGTH_SHORT).show()
        // Only success dismisses; after a failure the sheet stays open.
        dismiss()
    }.onFailure { error ->
        val msg = error.message ?: getString(R.string.save_failed)
        Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()
    }
}
