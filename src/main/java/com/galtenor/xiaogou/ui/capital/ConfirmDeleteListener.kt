/*
 * Runs the confirm button of a delete dialog for three screens; kind picks how owner and payload
 * are cast and which view model call runs. Each branch casts both without checks, so kind must
 * match the owner and payload, or a ClassCastException is thrown. The button index i is ignored.
 */
package com.galtenor.xiaogou.ui.capital

import android.content.DialogInterface
import android.widget.Toast
import com.galtenor.xiaogou.R
import com.galtenor.xiaogou.data.model.Account

class ConfirmDeleteListener(
    val owner: Any,
    val kind: Int,
    val payload: Any
) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, i: Int) {
        when (kind) {
            0 -> {
                // AccountEditSheet 内：payload=account
                val account = payload as Account
                val vm = (owner as AccountEditSheet).vm
                // The toast and dismiss sit in the callback passed to delete, so they run when
                // that callback is invoked, not when the dialog is clicked.
                vm.delete(account) {
                    Toast.makeText(owner.requireContext(), owner.getString(R.string.capital_deleted), Toast.LENGTH_SHORT).show()
                    owner.dismiss()
                }
            }
            1 -> {
                // CapitalActivity 内：payload=account
                val account = payload as Account
                val vm = (owner as CapitalActivity).viewModel
                vm.delete(account) {}
            }
            else -> {
                // CapitalDetailActivity 内：payload=transfer
                val transfer = payload as FlowItem
                val vm = (owner as CapitalDetailActivity).viewModel
                vm.deleteTransfer(transfer.transferId)
                // Unlike the account branches, this toast shows as soon as deleteTransfer is
                // called, not from a completion callback.
                Toast.makeText(owner, R.string.capital_deleted, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
