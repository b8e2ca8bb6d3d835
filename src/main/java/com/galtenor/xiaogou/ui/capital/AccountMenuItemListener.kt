/*
 * Handles the popup menu that AccountAnchorHandler builds. Item id 1 opens the edit sheet for the
 * account. Item id 2 passes the delete strings and a kind-1 ConfirmDeleteListener to the MaterialAlertDialogBuilder
 * chain.
 */
package com.galtenor.xiaogou.ui.capital

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import android.view.MenuItem
import android.widget.PopupMenu
import com.galtenor.xiaogou.R
import com.galtenor.xiaogou.data.model.Account

class AccountMenuItemListener(
    val activity: CapitalActivity,
    val account: Account
) : PopupMenu.OnMenuItemClickListener {

    override fun onMenuItemClick(item: MenuItem): Boolean {
        val a = activity
        val acc = account
        // Returning true marks the item as handled; any other id returns false.
        return when (item.itemId) {
            1 -> {
                a.showAccountEditSheet(acc)
                true
            }
            2 -> {
                // Kind 1 makes ConfirmDeleteListener cast a to CapitalActivity and acc to the
                // Account to delete.
                MaterialAlertDialogBuilder(a)
                    .setTitle(R.string.capital_delete_account)
                    .setMessage(R.string.capital_delete_confirm)
                    .setPositiveButton(R.string.capital_delete, ConfirmDeleteListener(a, 1, acc))
                    .setNegativeButton(R.string.capital_cancel, null)
                    .show()
                true
            }
            else -> false
        }
    }
}
