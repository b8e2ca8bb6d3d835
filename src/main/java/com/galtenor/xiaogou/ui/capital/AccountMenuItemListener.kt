/*
 * Handles the popup menu that AccountAnchorHandler builds. Item id 1 opens the edit sheet for the
 * account. Item id 2 passes the delete strings and a kind-1 ConfirmDeleteListener to the q1.b_2
 * chain.
 */
package com.galtenor.xiaogou.ui.capital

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
                q1.b_2(a)
                    .q(R.string.capital_delete_account)
                    .j(R.string.capital_delete_confirm)
                    .o(R.string.capital_delete, ConfirmDeleteListener(a, 1, acc))
                    .k(R.string.capital_cancel, null)
                    .h()
                true
            }
            else -> false
        }
    }
}
